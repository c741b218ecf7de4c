/*
 * Shows substitution assignments in a RecyclerView, one row per Substitution_Results item. Each
 * row has a localized line of class, section, subject and lecture number, plus the item's date
 * reformatted for display. A click on a row's main layout passes the position, the item and that
 * row's bound date string to the listener given at construction. Date conversion runs during
 * binding through two SimpleDateFormat instances and two fields owned by the adapter, so binding
 * must stay on one thread.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.Substitution.Substitution_Results;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubstitutionAdapter extends RecyclerView.Adapter<SubstitutionAdapter.ViewHolder>{

    private List<Substitution_Results> substitutions;
    private Context context;
    OnItemClickListner listener;
    /**
     * Input pattern for getTodaysDate. The output pattern below prints the day, the abbreviated
     * month name in the device's default locale, and the four-digit year, joined by dashes.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * These fields are shared across all rows; each row's click keeps the date it was bound with.
     */
    Date parsedDate = null;
    String formattedDate = "";

    public SubstitutionAdapter(Context context, List<Substitution_Results> substitutions,
                               OnItemClickListner listener) {
        this.substitutions = substitutions;
        this.context = context;
        this.listener = listener;
        // Stable ids are on and getItemId returns the position, so an item's id is its index, not
        // a property of the substitution.
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_substitution_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Writes every bound position to the error log under the tag "string".
        Log.e("string", ""+position);

        final Substitution_Results attenDetails = substitutions.get(position);

        // The resource's placeholders receive, in order, the class title, section title, subject
        // full name and lecture number.
        holder.subjectText.setText(String.format(
                context.getString(R.string.substitution_text_class_subject_period),
                attenDetails.getClassTitle(),
                attenDetails.getSectionTitle(),
                attenDetails.getSubjectFullName(),
                attenDetails.getLectureNo())
        );
        // If parsing throws, the stack trace is printed and formattedDate keeps the value from the
        // last row that parsed. This row then shows that value and passes it on click.
        try {
            parsedDate = isoDateFormat.parse(attenDetails.getTodaysDate());
            formattedDate = displayDateFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Copying into a final local captures the current value for the lambda. Reading the field
        // at click time would give whichever row was bound last.
        final String rowDate = formattedDate;
        holder.mainLayout.setOnClickListener(view -> dispatchItemClick(position, attenDetails, rowDate));
        holder.timeText.setText(formattedDate);

    }

    private void dispatchItemClick(int position, Substitution_Results item, String date) {
        listener.onItemClick(position, item, date);
    }

    @Override
    public int getItemCount() {
        return substitutions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView's pool only
        // hands a holder back to a row with that same position.
        return position;
    }

    /**
     * Callback that receives the clicked position, its item and the display-formatted date.
     */
    public interface OnItemClickListner {
        void onItemClick(int position, Substitution_Results item, String date);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectText;
        public TextView timeText;
        public LinearLayout separatorView;
        public LinearLayout mainLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // All four views come from row_substitution_item. mainLayout is the click target wired
            // up in onBindViewHolder.
            subjectText = itemView.findViewById(R.id.tv_substitution);
            timeText = itemView.findViewById(R.id.tv_time);
            separatorView = itemView.findViewById(R.id.lin_saparator);
            mainLayout = itemView.findViewById(R.id.lin_main);
        }
    }
}
