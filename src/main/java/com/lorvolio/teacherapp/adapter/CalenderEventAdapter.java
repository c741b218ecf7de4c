/*
 * Binds a list of Event objects to RecyclerView rows inflated from row_calender_event. Each bind
 * shows the heading only on the row at position 0. It formats the event date, or a from–to range,
 * from yyyy-MM-dd to dd-MMM-yyyy through Constants.convertDateFormat. It joins the HTML detail and
 * description into plain text, and hides the description view when both are empty.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.events.Event;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;

/**
 * This is the Custom Adapter class for the calendar Event List
 * <p/>
 * Displays the heading on the first row, the Event Title, Date range and Description
 */
public class CalenderEventAdapter extends RecyclerView.Adapter<CalenderEventAdapter.MyViewHolder> {
    private ArrayList<Event> events;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Not a row of its own. It is drawn inside the row at position 0.
     */
    private String header;

    /***
     * @param heading    the text shown above the first event
     * @param events     the List of School Events
     */
    public CalenderEventAdapter(Context context, String heading, ArrayList<Event> events) {
        this.context = context;
        this.header = heading;
        this.events = events;
        // Created once here and reused by every onCreateViewHolder call.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Each visibility is set on both branches because rows are recycled. A row that once held
     * position 0 would otherwise keep showing the heading further down.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position){
        final Event event = events.get(position);

        if(position==0){
            holder.dateView.setText(this.header);
            holder.dateView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the heading's space, so later rows stay aligned
            // with the first one.
            holder.dateView.setVisibility(View.INVISIBLE);
        }
        holder.titleView.setText(event.getEventTitle());
        // When the from and to strings match, only one formatted date is shown. Otherwise both
        // formatted dates fill the two placeholders of event_cal_start_to_end_date, in from, to
        // order.
        if(event.getEventFromDate().equalsIgnoreCase(event.getEventToDate())
        ){
            holder.eventDateView.setText(Constants.convertDateFormat(event.getEventFromDate(),"yyyy-MM-dd","dd-MMM-yyyy" ));
        }else{
            // else add both
            holder.eventDateView.setText(String.format(context.getString(R.string.event_cal_start_to_end_date),
                        Constants.convertDateFormat(event.getEventFromDate(),"yyyy-MM-dd","dd-MMM-yyyy"),
                Constants.convertDateFormat(event.getEventToDate(),"yyyy-MM-dd","dd-MMM-yyyy")
                ));
        }
        StringBuilder details = new StringBuilder();
        // set description
        if(!TextUtils.isEmpty(event.getDetail())){
            // Html.fromHtml turns the markup into styled text, but appending it to a StringBuilder
            // keeps only the characters, so styling is dropped.
            details.append(Html.fromHtml(event.getDetail()));
            // The newline is added only after a non-empty detail, so the description starts on its
            // own line. With no description, the text ends in that newline.
            details.append("\n");
        }
        if(!TextUtils.isEmpty(event.getDescription())){
            details.append(Html.fromHtml(event.getDescription()));
        }
        // Tests the combined text, so a row with neither detail nor description hides the view
        // instead of leaving an empty gap.
        if(!TextUtils.isEmpty(details.toString())){
            holder.descView.setText(details.toString());
            holder.descView.setVisibility(View.VISIBLE);
        }else {
            holder.descView.setVisibility(View.GONE);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_calender_event, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount(){
        // The heading adds no row, so an empty event list shows no heading at all.
        return events.size();
    }




    /**
     * Looks up the four text views once per inflated row. onBindViewHolder then writes into them
     * for each position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder  {
        AppCompatTextView dateView, titleView, eventDateView, descView;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.dateView = itemView.findViewById(R.id.txtDate);
            this.titleView = itemView.findViewById(R.id.tvEventTitle);
            this.descView = itemView.findViewById(R.id.tvEventDesc);
            this.eventDateView = itemView.findViewById(R.id.tvEventDate);
        }
    }

    public interface OnItemClickListener {
    }
}
