/*
 * Lists the days of a lesson plan in a RecyclerView, one row per MetaDetail, labelled "Day N" by
 * position. onBindViewHolder copies the period number, portions, methodology, smart-board and
 * extra-materials text into the holder's views. It also reformats the period date from yyyy-MM-dd
 * to dd-MMM-yyyy. Dates equal to "1970-01-01" or "0000-00-00", and dates that fail to parse, show
 * as empty text.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.MetaDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ViewLessonPlanDayAdapter extends RecyclerView.Adapter<ViewLessonPlanDayAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    List<MetaDetail> items = Collections.emptyList();
    Context context;

    public ViewLessonPlanDayAdapter(Context context, List<MetaDetail> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MetaDetail item = items.get(position);
        // The day number comes from the row position, not from the data.
        holder.dayText.setText("Day "+ (position + 1));
        holder.periodText.setText(item.getPeriodNo());
        holder.portionText.setText(item.getPortions());
        holder.methodologyText.setText(item.getMethodology());
        // The teaching-aid view shows the smart-board field, and the practice view shows the
        // extra-materials field.
        holder.teachingAidText.setText(item.getSmartBoard());
        holder.practiceText.setText(item.getExtraMaterials());


        String PeriodDate = "";
        // Both sentinel values count as "no date" and skip parsing, leaving the text empty.
        if (!item.getPeriodDate().equals("1970-01-01") && !item.getPeriodDate().equals("0000-00-00")) {
            try {
                // Formatters are created per bind with the default locale, so the MMM month
                // abbreviation follows the device language.
                SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(item.getPeriodDate());
                simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                PeriodDate = simpleDateFormat.format(date);

            } catch (ParseException e) {
                // A value that does not parse leaves the date blank instead of showing the raw
                // string.
                PeriodDate = "";
                e.printStackTrace();
            }
        }

        // The date is always set, even when empty, so a recycled row never keeps a previous day's
        // date.
        holder.dateText.setText(PeriodDate);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_lesson_plan_days, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dayText,dateText,periodText,portionText,methodologyText,teachingAidText,practiceText;

        public MyViewHolder(View itemView) {
            super(itemView);
            dayText=itemView.findViewById(R.id.tv_day);
            dateText=itemView.findViewById(R.id.tv_date);
            periodText=itemView.findViewById(R.id.tv_period);
            portionText=itemView.findViewById(R.id.tv_portion);
            methodologyText=itemView.findViewById(R.id.tv_mathodology);
            teachingAidText=itemView.findViewById(R.id.tv_teaching_aid);
            practiceText=itemView.findViewById(R.id.tv_practice);
        }

    }
}
