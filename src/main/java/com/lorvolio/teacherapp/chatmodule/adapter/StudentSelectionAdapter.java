package com.lorvolio.teacherapp.chatmodule.adapter;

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
import com.lorvolio.teacherapp.chatmodule.models.ModelStudent;

import java.util.ArrayList;
import java.util.List;

/**
 * Student selection adapter
 */

public class StudentSelectionAdapter extends RecyclerView.Adapter<StudentSelectionAdapter.MyViewHolder> implements Filterable {
    /**
     * The shown list; starts as the same object as students and is replaced by each filter result.
     */
    private List<ModelStudent> filteredStudents;
    private List<ModelStudent> students;
    private ItemFilter filter = new ItemFilter();

    private List<String> selectedIds;

    // 1. Provide a suitable constructor (depends on the kind of dataset)
    public StudentSelectionAdapter(List<ModelStudent> students, List<String> selectedIds) {
        this.students = students;
        // Until a filter runs, both fields point to one list, so changes to one show in the other.
        this.filteredStudents = students;
        this.selectedIds = selectedIds;
    }

    // 2. Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row, parent, false);

        return new MyViewHolder(view);
    }

    // 3. Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModelStudent student = filteredStudents.get(position);

        holder.textView.setText(student.getFullName()+" ("+student.getClassTitle()+"-" +
                student.getSectionTitle()+")");
        // Selection is keyed by register number, so students sharing a number toggle together.
        holder.selectIcon.setVisibility(selectedIds.contains(student.getStudentRegisterNo()) ? View.VISIBLE : View.INVISIBLE);

        holder.rowView.setOnClickListener(view -> {
            toggleSelection(student, holder, view);
        });
    }

    /**
     * Mutates the caller's selectedIds list in place; the caller reads the selection from it.
     */
    private void toggleSelection(ModelStudent student, MyViewHolder holder, View view) {
        if (selectedIds.contains(student.getStudentRegisterNo())) {
            selectedIds.remove(student.getStudentRegisterNo());
        } else {
            selectedIds.add(student.getStudentRegisterNo());
        }

        holder.selectIcon.setVisibility(selectedIds.contains(student.getStudentRegisterNo()) ? View.VISIBLE : View.INVISIBLE);
        // Redraws every row, so the icon update above is repeated by the rebind.
        notifyDataSetChanged();
    }

    /**
     * Replaces the source list and shows it in full until the filter runs again.
     */
    public void setStudents(List<ModelStudent> students) {
        this.students = students;
        this.filteredStudents = students;
        notifyDataSetChanged();
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return filteredStudents == null ? 0 : filteredStudents.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View rowView;
        private TextView textView;
        private ImageView selectIcon;

        private MyViewHolder(View view) {
            super(view);
            rowView = view;

            textView = view.findViewById(R.id.text_view);
            selectIcon = view.findViewById(R.id.imgSelect);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.d("TeacherSelectionAdapter", "performFiltering() called with: constraint = [" + constraint + "]");

            // A null constraint throws here; an empty one matches every name.
            String filterPattern = constraint.toString().toLowerCase();

            // Read on the filter's background thread while setStudents may replace it on the main
            // thread.
            final List<ModelStudent> list = students;

            final FilterResults results = new FilterResults();

            final int count = list.size();
            final ArrayList<ModelStudent> filteredItems = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                final ModelStudent student = list.get(i);

                // Case-insensitive substring match on the full name only, e.g. "an" matches
                // "Ananya" and "Dhan".
                if (student.getFullName().toLowerCase().contains(filterPattern)) {
                    filteredItems.add(student);
                }
            }

            results.values = filteredItems;
            results.count = filteredItems.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Always a fresh list, so later toggles never touch the source list.
            filteredStudents = (ArrayList<ModelStudent>) results.values;
            Log.d("TeacherSelectionAdapter", "publishResults() called with: constraint = [" + constraint + "], results = [" + results.count + "]");

            notifyDataSetChanged();
        }

    }
}
