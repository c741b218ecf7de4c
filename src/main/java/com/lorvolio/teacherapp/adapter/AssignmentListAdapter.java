/*
 * Binds assignment records to rows showing the title, assigned date, deadline, and class with
 * section, and wires four tap targets per row. The thumbnail launches the student list activity
 * directly with the bound assignment. Row, edit and delete taps go through small guard methods
 * that drop the tap when the holder has no adapter position, and otherwise call the matching
 * listener method. The label given at construction is passed back unchanged with every row
 * selection.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.AssignmentStudentsActivity;
import com.lorvolio.teacherapp.pojo.assignments.Assignment;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.List;

/**
 * Lists a teacher's assignments; tapping the thumbnail opens the student list, and the row, edit
 * and delete taps are passed to the listener together with the row's current adapter position.
 */
public class AssignmentListAdapter extends RecyclerView.Adapter<AssignmentListAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Assignment> assignments;
    /**
     * Handed back to the listener on each row selection; the adapter does not read it otherwise.
     */
    private String label;
    private AssignmentClickListener clickListener;

    /**
     * Works from the assignment captured at bind time rather than a position, so it needs no
     * NO_POSITION check.
     */
    private void openStudents(Assignment assignment, View view) {
        context.startActivity(AssignmentStudentsActivity.newIntent(context, assignment));
    }

    private void onDeleteClicked(int position, Assignment assignment, View view) {
        // getAdapterPosition returns NO_POSITION (-1) while the holder's item is being removed or
        // a data change has not yet been laid out; the tap is dropped then instead of reporting
        // -1.
        if (position == RecyclerView.NO_POSITION) return;
        clickListener.onDelete(position, assignment);
    }

    private void onEditClicked(int position, Assignment assignment, View view) {
        if (position == RecyclerView.NO_POSITION) return;
        clickListener.onEdit(position, assignment);
    }

    private void onRowClicked(int position, Assignment assignment, View view) {
        if (position == RecyclerView.NO_POSITION) return;
        clickListener.onItemSelected(position, assignment, label);
    }

    public interface AssignmentClickListener {
        void onItemSelected(int position, Assignment assignment, String label);

        void onDelete(int position, Assignment assignment);

        void onEdit(int position, Assignment assignment);
    }

    public AssignmentListAdapter(Context context, List<Assignment> assignments, String label, AssignmentClickListener clickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.assignments = assignments;
        this.label = label;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Assignment assignment = assignments.get(position);
        holder.titleView.setText(assignment.getAssignmentTitle());
        // Both dates arrive as month name, day, comma and year and are shown day first; the
        // parsing and formatting happen in Constants.convertDateFormat.
        String ad = Constants.convertDateFormat(assignment.getAssignmentAddDate(), "MMM-dd,yyyy", "dd-MMM-yyyy");
        holder.assignedDateView.setText(ad);
        String d = Constants.convertDateFormat(assignment.getAssignmentDeadLine(), "MMM-dd,yyyy", "dd-MMM-yyyy");
        holder.deadlineView.setText(d);
        // String concatenation prints "null" for a missing class or section title.
        holder.classView.setText(assignment.getClassTitle() + " - " + assignment.getSectionTitle());
        // Listeners read the holder's adapter position at click time, so inserts or removals
        // without a rebind still report the item's current index.
        holder.thumbnailView.setOnClickListener(v -> openStudents(assignment, v));
        holder.deleteButton.setOnClickListener(v -> onDeleteClicked(holder.getAdapterPosition(), assignment, v));
        holder.editButton.setOnClickListener(v -> onEditClicked(holder.getAdapterPosition(), assignment, v));
        holder.rootView.setOnClickListener(v -> onRowClicked(holder.getAdapterPosition(), assignment, v));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_assignments, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here; unlike the history adapter there is no null check.
        return assignments.size();
    }

    /**
     * Looks up each row's child views once per inflation so binds avoid repeated findViewById
     * calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView assignedDateView, timeLeftView, deadlineView, classView;
        ImageView thumbnailView, editButton, deleteButton;
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            assignedDateView = itemView.findViewById(R.id.tvAssigneddate);
            timeLeftView = itemView.findViewById(R.id.tvTimeleft);
            deadlineView = itemView.findViewById(R.id.tvDeadline);
            classView = itemView.findViewById(R.id.tvClass);
            thumbnailView = itemView.findViewById(R.id.imageView);
            editButton = itemView.findViewById(R.id.img_edit);
            deleteButton = itemView.findViewById(R.id.img_delete);
            rootView = itemView;
        }
    }
}
