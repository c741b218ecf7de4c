/*
 * Lets the user pick one teacher from a searchable list. allTeachers holds the full list,
 * displayedTeachers holds what is shown, and ItemFilter replaces displayedTeachers with the names
 * that match. Selection is kept as teacher ids in selectedIds rather than positions, so it
 * survives filtering. A row tap goes through toggleSelection, which edits selectedIds and rebinds
 * every row; the bind then shows the check image only for ids in that list.
 */
package com.lorvolio.teacherapp.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.GetSubjectTeacher.Teacher;

import java.util.ArrayList;
import java.util.List;

public class SubjectTeacherSelectionAdapter extends RecyclerView.Adapter<SubjectTeacherSelectionAdapter.MyViewHolder>
        implements Filterable {
    /**
     * This initial list is replaced by the constructor argument, so adapter and caller share one
     * list and taps change the caller's list directly.
     */
    private List<String> selectedIds = new ArrayList();
    private ItemFilter filter = new ItemFilter();
    private List<Teacher> displayedTeachers;
    private List<Teacher> allTeachers;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView textView;
        private ImageView selectImage;

        private MyViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            this.textView = rootView.findViewById(R.id.text_view);
            this.selectImage = rootView.findViewById(R.id.imgSelect);
        }
    }

    public SubjectTeacherSelectionAdapter(List<Teacher> teacherList, List<String> selectedStudentsIds) {

        this.allTeachers = teacherList;
        // Until the first filter publishes, both fields refer to the same list object.
        this.displayedTeachers = this.allTeachers;
        this.selectedIds = selectedStudentsIds;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    // Only one teacher can be selected at a time; tapping the selected one clears it.
    private void toggleSelection(Teacher student, View rootView) {
        // remove with a String removes the matching id by equality, not an element by index.
        if (this.selectedIds.contains(student.getTeacherId())) {
            this.selectedIds.remove(student.getTeacherId());
        } else {

            this.selectedIds.clear();
            this.selectedIds.add(student.getTeacherId());
        }
        // Every row is rebound because the previously selected teacher may be in any visible row
        // and its check image has to be hidden.
        notifyDataSetChanged();
    }

    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Teacher student = this.displayedTeachers.get(position);
        TextView textView = holder.textView;
        textView.setText(student.getName());

        ImageView selectImage = holder.selectImage;
        // INVISIBLE rather than GONE keeps the image's space in the layout for unselected rows.
        if (this.selectedIds.contains(student.getTeacherId())) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setVisibility(View.INVISIBLE);
        }

        // The lambda captures this row's Teacher rather than its position, so a tap toggles the
        // right teacher even after filtering has changed positions.
        holder.rootView.setOnClickListener((View view) -> {
            SubjectTeacherSelectionAdapter.this.toggleSelection(student, view);
        });
    }


    @Override
    public int getItemCount() {
        // A null displayed list counts as zero rows.
        return this.displayedTeachers == null ? 0 : this.displayedTeachers.size();
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    private class ItemFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.d("TeacherSelectionAdapter", "performFiltering() called with: constraint = [" + constraint + "]");
            // Matching is a case-insensitive substring test. Names "Xab", "AB" and "c" filtered by
            // "aB" keep the first two, and an empty constraint keeps every teacher because every
            // string contains "".
            String filterString = constraint.toString().toLowerCase();
            List list = SubjectTeacherSelectionAdapter.this.allTeachers;
            Filter.FilterResults results = new Filter.FilterResults();
            int count = list.size();
            // Matches go into a new list, so allTeachers itself is never modified.
            ArrayList nDataList = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                Teacher teacher = (Teacher) list.get(i);
                if (teacher.getName().toLowerCase().contains(filterString)) {
                    nDataList.add(teacher);
                }
            }
            results.values = nDataList;
            results.count = nDataList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is swapped; allTeachers stays whole, so a later, wider
            // constraint can bring filtered-out teachers back.
            SubjectTeacherSelectionAdapter.this.displayedTeachers = (ArrayList) results.values;
            Log.d("TeacherSelectionAdapter", "publishResults() called with: constraint = [" + constraint + "], results = [" + results.count + "]");
            SubjectTeacherSelectionAdapter.this.notifyDataSetChanged();
        }
    }
}
