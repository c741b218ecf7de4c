/*
 * Binds the students of an assignment to rows, and its Filter can narrow the shown rows to one
 * section. Two lists are kept: students is the full list, and displayedStudents is what
 * getItemCount and onBindViewHolder read and what the filter's publishResults swaps. In read-only
 * mode a row shows only roll number, name and registration number. Otherwise it adds a status
 * label, a comment, a popup menu and a nested attachment grid, with menu and attachment taps
 * forwarded to an AssignmentMenuClicked listener. The two constructors differ in which listener
 * they store and in whether displayedStudents is set.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.assignments.AssignmentStudent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AssignmentSubmittedListAdapter extends RecyclerView.Adapter<AssignmentSubmittedListAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private LayoutInflater inflater;
    /**
     * students is not replaced after construction; displayedStudents may point at that same list
     * (filter "0") or at a new filtered list.
     */
    private List<AssignmentStudent> students, displayedStudents;
    /**
     * Filled with the full list's student ids by rebuildKeys and emptied by resetKeys.
     */
    private List<String> keys = new ArrayList<>();
    private boolean readOnly;
    private OnClickChecked checkListener;
    private AssignmentMenuClicked menuListener;

    public interface OnClickChecked {

    }

    public interface AssignmentMenuClicked {
        void onCommentClick(int position, AssignmentStudent student);

        void onHistoryClick(int position, AssignmentStudent student);

        void onAttachmentClick(String url);
    }

    /**
     * Starts with every student displayed; menuListener stays null with this constructor.
     */
    public AssignmentSubmittedListAdapter(Context context, List<AssignmentStudent> students, boolean readOnly, OnClickChecked listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.students = students;
        this.displayedStudents = students;
        this.readOnly = readOnly;
        this.checkListener = listener;
    }

    /**
     * Leaves displayedStudents null, so getItemCount reports zero rows until a filter result is
     * published.
     */
    public AssignmentSubmittedListAdapter(Context context, List<AssignmentStudent> students, boolean readOnly, AssignmentMenuClicked listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.students = students;
        this.readOnly = readOnly;
        this.menuListener = listener;
    }

    /**
     * Returning true marks the click as handled for any item id, including ids matched by neither
     * case.
     */
    private boolean onMenuItemSelected(int position, AssignmentStudent student, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_comment:
                menuListener.onCommentClick(position, student);
                break;
            case R.id.menu_history:
                menuListener.onHistoryClick(position, student);
                break;
        }
        return true;
    }

    private void showPopupMenu(MyViewHolder holder, AssignmentStudent student, int position, View view) {
        PopupMenu popup = new PopupMenu(context, holder.optionsView);
        popup.getMenuInflater().inflate(R.menu.assignment_menu, popup.getMenu());
        // The comment item is offered only while the status is "0" (Submitted); a null status
        // hides it.
        if (student.getAssignmentStatus() != null && student.getAssignmentStatus().equals("0")) {
            popup.getMenu().findItem(R.id.menu_comment).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.menu_comment).setVisible(false);
        }
        popup.setOnMenuItemClickListener(menuItem -> onMenuItemSelected(position, student, menuItem));
        popup.show();
    }

    private void onAttachmentClicked(String attachment) {
        menuListener.onAttachmentClick(attachment);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AssignmentStudent student = displayedStudents.get(position);
        holder.nameView.setText(student.getStudentRollNo() + " - " + student.getName());
        holder.admissionView.setText(student.getStudentRegisterNo());

        // Every view the editable branch touches is reset here too, because a recycled holder may
        // still carry a previous row's visible sections and click listener.
        if (readOnly) {
            holder.statusView.setVisibility(View.GONE);
            holder.commentLayout.setVisibility(View.GONE);
            holder.attachmentHint.setVisibility(View.GONE);
            holder.attachmentList.setVisibility(View.GONE);
            holder.optionsView.setVisibility(View.GONE);
            holder.optionsView.setOnClickListener(null);
        } else {
            // Uses the same code-to-label mapping as the history rows, but a null status stays
            // Pending instead of throwing.
            String status = "Pending";
            if (student.getAssignmentStatus() != null) {
                if (student.getAssignmentStatus().equals("0"))
                    status = "Submitted";
                else if (student.getAssignmentStatus().equals("1"))
                    status = "Approved";
                else if (student.getAssignmentStatus().equals("2"))
                    status = "Rejected";
            }
            holder.statusView.setText("Status : " + status);
            holder.statusView.setVisibility(View.VISIBLE);

            holder.commentLayout.setVisibility(View.VISIBLE);
            // For status "0" the student's own description is shown; for any other status,
            // including null, the teacher's comment is shown.
            String comment = null;
            if (student.getAssignmentStatus() != null && student.getAssignmentStatus().equals("0"))
                comment = student.getDescription();
            else
                comment = student.getTeacherComment();
            holder.commentView.setText(comment);

            holder.optionsView.setVisibility(View.VISIBLE);
            // position is fixed at bind time, so after inserts or removals without a rebind the
            // menu reports the index the row had when bound.
            holder.optionsView.setOnClickListener(v -> showPopupMenu(holder, student, position, v));

            List<String> attachmentList = new ArrayList<>();
            // Any exception, including a malformed or missing JSON field, is logged and leaves the
            // list empty.
            try {
                JSONArray jsonArray = new JSONArray(student.getAttechment());
                for (int i = 0; i < jsonArray.length(); i++) {
                    attachmentList.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Attachments are hidden once the status is "1" or "2". A null status keeps them shown.
            if (attachmentList.isEmpty() || "1".equals(student.getAssignmentStatus()) || "2".equals(student.getAssignmentStatus())) {
                holder.attachmentList.setVisibility(View.GONE);
                holder.attachmentHint.setVisibility(View.GONE);
            } else {
                holder.attachmentHint.setVisibility(View.VISIBLE);
                holder.attachmentList.setVisibility(View.VISIBLE);
                // A new four-column grid and attachment adapter are built on every bind.
                holder.attachmentList.setLayoutManager(new GridLayoutManager(context, 4));
                HistoryAttachmentAdapter adapter = new HistoryAttachmentAdapter(context, attachmentList, this::onAttachmentClicked);
                holder.attachmentList.setAdapter(adapter);
            }
        }
    }

    /**
     * These static accessors let the anonymous Filter read and replace the lists through an
     * explicit adapter reference; they use raw List types, so callers cast.
     */
    static List getStudents(AssignmentSubmittedListAdapter adapter) {
        return adapter.students;
    }

    static List getDisplayedStudents(AssignmentSubmittedListAdapter adapter) {
        return adapter.displayedStudents;
    }

    static void setDisplayedStudents(AssignmentSubmittedListAdapter adapter, List studentList) {
        adapter.displayedStudents = studentList;
    }

    /**
     * Clears the ids and rebinds every row, whether or not any ids were held.
     */
    public void resetKeys() {
        keys.clear();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_assignments_submitted_students, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * On an empty full list it returns early, keeping any earlier ids and skipping the change
     * notification.
     */
    public void rebuildKeys() {
        if (students.size() > 0) {
            keys.clear();
            for (AssignmentStudent r : students) {
                keys.add(r.getStudentId());
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return displayedStudents == null ? 0 : displayedStudents.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs on a worker thread. A constraint of "0" returns the full list; any other value
            // keeps only students whose section id equals it exactly, so "12" keeps section 12 but
            // drops "120".
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.e("Search Text : ", constraint.toString());
                String filter = constraint.toString();
                List<AssignmentStudent> result;
                if (filter.equals("0")) {
                    // This is the students list object itself, not a copy, so later changes to
                    // students show through the displayed rows.
                    result = getStudents(AssignmentSubmittedListAdapter.this);
                } else {
                    List<AssignmentStudent> tempList = new ArrayList<>();
                    for (AssignmentStudent student : (List<AssignmentStudent>) getStudents(AssignmentSubmittedListAdapter.this)) {
                        if (student.getStudentSectionId().equals(filter)) {
                            tempList.add(student);
                        }
                    }
                    result = tempList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            // Swaps in the new displayed list on the main thread and rebinds every row, since no
            // per-item change information is produced.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                setDisplayedStudents(AssignmentSubmittedListAdapter.this, (ArrayList<AssignmentStudent>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds each row's views, found once when the row layout is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, admissionView, statusView, commentView, attachmentHint;
        LinearLayout commentLayout;
        AppCompatCheckBox checkBox;
        ImageView optionsView;
        RecyclerView attachmentList;

        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            admissionView = itemView.findViewById(R.id.tvAdmNumber);
            checkBox = itemView.findViewById(R.id.checkbox);
            optionsView = itemView.findViewById(R.id.imgOption);
            statusView = itemView.findViewById(R.id.tvStatus);
            commentView = itemView.findViewById(R.id.tvComment);
            commentLayout = itemView.findViewById(R.id.layoutComment);
            attachmentHint = itemView.findViewById(R.id.hintAttachment);
            attachmentList = itemView.findViewById(R.id.recyclerAttachment);

            rootView = itemView;
        }
    }
}
