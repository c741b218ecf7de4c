/*
 * Shows one day's timetable as coloured cells, one per LectureData, and opens a period dialog when
 * a cell is tapped. onBindViewHolder joins the subjects of all DaysNew entries in a period into
 * the cell text. showLectureDialog then works in one of two modes. In editable mode it offers add,
 * edit and delete actions; otherwise it only shows the subject names. The dialog never changes the
 * lecture list itself: it hands a new DaysNew, a picked timetable id or the lecture to the
 * passEditTimetable callback. The day string and the editable flag are fixed at construction and
 * feed every dialog.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.fragment.TimeTableFragment;
import com.lorvolio.teacherapp.pojo.timetablenew.DaysNew;
import com.lorvolio.teacherapp.pojo.timetablenew.LectureData;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DayAdapterNew extends RecyclerView.Adapter<DayAdapterNew.MyViewHolder> {


    private LayoutInflater inflater;
    private ArrayList<LectureData> lectures = new ArrayList<>();
    private  Context context;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm a");
    private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("hh:mm");
    int index=0;
    /**
     * When true, tapping a period opens the add/edit/delete dialog; when false, only a read-only
     * alert listing the subjects appears.
     */
    private boolean editable;
    /**
     * Must be non-null whenever editable is true, since the dialog's add, edit and delete buttons
     * call it directly.
     */
    passEditTimetable listener;
    /**
     * Holds the timetable id found by the latest edit or delete lookup; as a field it keeps its
     * earlier value when a lookup finds no matching entry.
     */
    String selectedTimetableId="";
    /**
     * Day name copied into every new DaysNew built by the add action.
     */
    String day;
    TimeTableFragment timeTableFragment;
    public interface OnItemClickListener { }
    /**
     * Callbacks the period dialog uses to hand work to the host: deleteTimetable and editTimetable
     * get the id picked with the radio buttons, addTimetable gets a DaysNew holding only the
     * lecture number and day.
     */
    public interface passEditTimetable {
        void deleteTimetable(String timetable_id);
        void addTimetable(DaysNew timetable);
        void editTimetable(String timetable_id, LectureData lectureData);
    }

    /**
     * The lectures list is kept by reference, so the caller's later changes appear only after the
     * adapter is notified.
     */
    public DayAdapterNew(Context context, String day, ArrayList<LectureData> lectures, int index, passEditTimetable listener, boolean editable) {
        this.context = context;
        this.lectures = lectures;
        this.day = day;
        this.inflater = LayoutInflater.from(context);
        this.index =index;
        this.editable = editable;
        this.listener = listener;

        setHasStableIds(true);


    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null entry still gets a cell with its background colour, but no text and no click
        // handler.
        final LectureData lecture = lectures.get(position);
        if(lecture!=null) {

            String subjectTitle = "";
            String subject_full_name = "";
            // Each DaysNew adds one line "subject (class - section)", with null parts turned into
            // empty strings; both branches append in the same way because the title starts empty.
            // For example, entries Math/5/A and Science/5/B give "Math (5 - A)" and "Science (5 -
            // B)" on two lines once trim drops the final newline. subject_full_name is built the
            // same way from full subject names for the dialog.
            for (DaysNew daysNew : lecture.getData()) {
                if (subjectTitle.equalsIgnoreCase(""))
                {
                    subjectTitle = (daysNew.getSubjectTitle() !=null ?daysNew.getSubjectTitle():"")+ " ("+(daysNew.getClassTitle() !=null ?daysNew.getClassTitle():"") + " - "+(daysNew.getSectionTitle() !=null ?daysNew.getSectionTitle():"")+")" + "\n";
                    subject_full_name = (daysNew.getSubject_full_name() != null ? daysNew.getSubject_full_name() : "") + " (" + (daysNew.getClassTitle() != null ? daysNew.getClassTitle() : "") + " - " + (daysNew.getSectionTitle() != null ? daysNew.getSectionTitle() : "") + ")" + "\n";
                }
                else
                {
                    subjectTitle = subjectTitle+(daysNew.getSubjectTitle() !=null ?daysNew.getSubjectTitle():"")+ " ("+(daysNew.getClassTitle() !=null ?daysNew.getClassTitle():"") + " - "+(daysNew.getSectionTitle() !=null ?daysNew.getSectionTitle():"")+")" + "\n";
                    subject_full_name = subject_full_name+(daysNew.getSubject_full_name() !=null ?daysNew.getSubject_full_name():"")+ " ("+(daysNew.getClassTitle() !=null ?daysNew.getClassTitle():"") + " - "+(daysNew.getSectionTitle() !=null ?daysNew.getSectionTitle():"")+")" + "\n";
                }
            }
            holder.subjectView.setText(subjectTitle.trim());
            // Copied into a final local so the click listener can capture it; a lecture with no
            // entries leaves it empty, which showLectureDialog treats as a free period.
            final String finalSubject_full_name = subject_full_name;
            holder.periodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showLectureDialog(finalSubject_full_name.trim(), lecture);
                }
            });
        }

        // Colours cycle through the application palette by position; with five colours, position 7
        // uses entry 2.
        holder.backgroundView.setBackgroundResource(MyApp.getInstance().colorPalette[position % MyApp.getInstance().colorPalette.length]);
        // Holders are marked non-recyclable, so each bound row keeps its own views and no text or
        // listener from another period carries over.
        holder.setIsRecyclable(false);

    }



    @Override
    public DayAdapterNew.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_timetable_grid, parent, false);
        timeTableFragment = new TimeTableFragment();
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return lectures.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView subjectView;
        TextView startTimeView;
        TextView endTimeView;
        View backgroundView;
        LinearLayout periodLayout;
        View rootView;

        public MyViewHolder(View rowView) {
            super(rowView);

            subjectView = rowView.findViewById(R.id.tvSubject);
            startTimeView = rowView.findViewById(R.id.tvStartTime);
            endTimeView = rowView.findViewById(R.id.tvEndTime);
            backgroundView = rowView.findViewById(R.id.view);
            periodLayout = rowView.findViewById(R.id.period);

            this.rootView = rowView;
        }
    }


    /**
     * subject is the trimmed list of full subject names, empty when the period has no entries. In
     * editable mode a DialogPlus is built from timetable_dialogue and shown, and only then filled
     * with one radio button per DaysNew and its action rows switched on or off. Otherwise a
     * SweetAlertDialog lists the subjects, and an empty period shows nothing.
     */
    private void showLectureDialog(String subject, final LectureData lecture) {

        if (editable) {
            ViewHolder viewHolder = new ViewHolder(R.layout.timetable_dialogue);

            DialogPlus dialog = DialogPlus.newDialog(context)
                    .setContentBackgroundResource(R.drawable.rounded_diolague)
                    .setContentHolder(viewHolder)
                    .setGravity(Gravity.CENTER)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {

                            // Looked up on every tap; buttonView is null while nothing is checked,
                            // so it is only read inside the checks against -1, the RadioGroup
                            // value for no selection.
                            RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radioSubj);
                            RadioButton buttonView= (RadioButton) dialog.findViewById(rg.getCheckedRadioButtonId());


                            switch (view.getId()) {
                                // Add builds a bare DaysNew with just this lecture's number and
                                // the adapter's day, then closes the dialog.
                                case R.id.tv_add:

                                    DaysNew dayNew = new DaysNew();
                                    dayNew.setLecture_no(lecture.getLecture());
                                    dayNew.setTimetableDay(day);
                                    listener.addTimetable(dayNew);
                                    dialog.dismiss();

                                    break;
                                case R.id.tv_edit:
                                    if (rg.getCheckedRadioButtonId() != -1) {
                                        // Compares the checked button's text, ignoring case, with
                                        // each entry's label rebuilt by the same formula that
                                        // creates the buttons below; if two entries share a label,
                                        // the later one wins. Changing either formula alone would
                                        // stop edits from finding their id.
                                        for (DaysNew daysNew : lecture.getData()) {
                                            String subjectTitle = (daysNew.getSubject_full_name() != null ? daysNew.getSubject_full_name() : "") + " (" + (daysNew.getClassTitle() != null ? daysNew.getClassTitle() : "") + " - " + (daysNew.getSectionTitle() != null ? daysNew.getSectionTitle() : "") + ")";
                                            if (subjectTitle.equalsIgnoreCase(buttonView.getText().toString())) {
                                                selectedTimetableId = daysNew.getTimetable_id();
                                            }
                                        }
                                        // editTimetable gets both the matched id and the whole
                                        // LectureData of the tapped period.
                                        listener.editTimetable(selectedTimetableId, lecture);
                                        dialog.dismiss();

                                    } else {
                                        Toast.makeText(context, context.getString(R.string.timetable_validation_select_subject), Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                case R.id.tv_cancel:


                                    dialog.dismiss();

                                    break;

                                case R.id.tv_delete:
                                    // Delete runs the same label lookup as edit but passes only
                                    // the id; with nothing checked, both show the same validation
                                    // toast and keep the dialog open.
                                    if (rg.getCheckedRadioButtonId() != -1) {
                                        for (DaysNew daysNew : lecture.getData()) {
                                            String subjectTitle = (daysNew.getSubject_full_name() != null ? daysNew.getSubject_full_name() : "") + " (" + (daysNew.getClassTitle() != null ? daysNew.getClassTitle() : "") + " - " + (daysNew.getSectionTitle() != null ? daysNew.getSectionTitle() : "") + ")";
                                            if (subjectTitle.equalsIgnoreCase(buttonView.getText().toString())) {
                                                selectedTimetableId = daysNew.getTimetable_id();
                                            }
                                        }
                                        listener.deleteTimetable(selectedTimetableId);

                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.timetable_validation_select_subject), Toast.LENGTH_SHORT).show();
                                    }
                                    break;


                            }
                        }

                    })

                    .setCancelable(true)
                    .create();

            // The dialog is shown first, and its content views are then looked up and changed in
            // place, so the radio buttons and visibility settings below apply to the displayed
            // content.
            dialog.show();
            TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            title.setText(context.getString(R.string.app_name));

            RadioGroup subjectRadio = (RadioGroup) dialog.findViewById(R.id.radioSubj);

            // One radio button per DaysNew, in list order, labelled "full name (class - section)"
            // with no trailing newline; these labels are exactly what the edit and delete lookup
            // matches against.
            for (DaysNew daysNew : lecture.getData()) {

                RadioButton rb = new RadioButton(context);
                String subjectTitle = (daysNew.getSubject_full_name() != null ? daysNew.getSubject_full_name() : "") + " (" + (daysNew.getClassTitle() != null ? daysNew.getClassTitle() : "") + " - " + (daysNew.getSectionTitle() != null ? daysNew.getSectionTitle() : "") + ")";

                rb.setText(subjectTitle);

                subjectRadio.addView(rb, new RadioGroup.LayoutParams
                        (RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));


            }


            LinearLayout lin_add = (LinearLayout) dialog.findViewById(R.id.lin_add);
            LinearLayout lin_edit = (LinearLayout) dialog.findViewById(R.id.lin_edit);
            LinearLayout lin_delete = (LinearLayout) dialog.findViewById(R.id.lin_delete);

            // An empty period only offers the add action.
            if (subject.equalsIgnoreCase("")) {
                subjectRadio.setVisibility(View.GONE);
                lin_add.setVisibility(View.VISIBLE);
                lin_edit.setVisibility(View.GONE);
                lin_delete.setVisibility(View.GONE);

            } else {
                // A period with entries shows the subject choices and the delete row and hides
                // add, so an entry can be picked before edit or delete.
                subjectRadio.setVisibility(View.VISIBLE);
                lin_add.setVisibility(View.GONE);
                lin_delete.setVisibility(View.VISIBLE);
                lin_delete.setVisibility(View.VISIBLE);
            }




        } else {
            // Read-only mode only opens an alert for a period that has subjects; tapping an empty
            // period does nothing.
            if (!subject.equalsIgnoreCase("")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.app_name) + "")
                        .setContentText(subject)
                        .setConfirmText(context.getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }

                        })

                        .show();

            }

        }
    }

}
