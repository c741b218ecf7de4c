/*
 * Parent row of an expandable exam schedule list. The constructor finds the title view. bindDetail
 * writes the exam title and walks the exam's subjects to build a date text. setExpanded passes the
 * expansion state to the library base class, then sets up a half-turn rotation whose direction
 * depends on that state.
 */
package com.lorvolio.teacherapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.ExamScheduleDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CornerParentVIewholder extends ParentViewHolder {


    TextView subjectTitle;
    /**
     * Dates are read in year-month-day form by parseFormat and written in day, short month name,
     * year form by displayFormat.
     */
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CornerParentVIewholder(View itemView) {
        super(itemView);
        subjectTitle = itemView.findViewById(R.id.tv_subjectTitle);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        RotateAnimation rotateAnimation;
        // Both directions end at 0 degrees. Expanding starts from 180 and collapsing from -180,
        // and both pivot on the view's centre (0.5 of its own width and height).
        if (expanded) { // rotate counterclockwise
            rotateAnimation = new RotateAnimation(180,
                    0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
        } else { // rotate clockwise
            rotateAnimation = new RotateAnimation(-180,
                    0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
        }

        // The rotation lasts 200 ms, and fillAfter keeps the end angle after it finishes.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
    }


    public void bindDetail(Context context, ExamScheduleDetail.Detail item) {
        // instanceof is false for null, so a null item skips all binding.
        if (item instanceof ExamScheduleDetail.Detail) {
            //Text View bindings
            subjectTitle.setText(item.getExamTitle());


            String dateText = "";
            for (int i = 0; i < item.getChildList().size(); i++) {
                // A ':' is added before each subject after the first whenever text already exists.
                // With three subjects whose dates parse, i=0 gives D1, i=1 adds only ':', and i=2
                // adds ':' and D3, so the text becomes "D1::D3".
                if (!dateText.equals("")) dateText = dateText + ":";

                // Only the first and last subjects supply a date. With a single subject, index 0
                // is both first and last, so its date is added once.
                if (i == 0 || i == item.getChildList().size() - 1) {
                    Date convertedDate = null;
                    try {
                        // If the date cannot be parsed, convertedDate stays null, and no date
                        // is added for this subject.
                        convertedDate = parseFormat.parse(item.getChildList().get(i).getMetaExamDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (convertedDate != null) dateText = dateText + displayFormat.format(convertedDate);
                }
            }
        }
    }
}
