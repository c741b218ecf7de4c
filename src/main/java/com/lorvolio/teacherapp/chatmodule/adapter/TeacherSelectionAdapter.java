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
import com.lorvolio.teacherapp.chatmodule.models.ModelTeacher;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample teacher selection adapter
 */

public class TeacherSelectionAdapter extends RecyclerView.Adapter<TeacherSelectionAdapter.MyViewHolder> implements Filterable {
    /**
     * The shown list; starts as the same object as teachers and is replaced by each filter result.
     */
    private List<ModelTeacher> filteredTeachers;
    private List<ModelTeacher> teachers;
    private ItemFilter filter = new ItemFilter();

    private List<String> selectedIds;

    // 1. Provide a suitable constructor (depends on the kind of dataset)
    public TeacherSelectionAdapter(List<ModelTeacher> teachers, List<String> selectedIds) {
        this.teachers = teachers;
        // Until a filter runs, both fields point to one list.
        this.filteredTeachers = teachers;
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
        final ModelTeacher teacher = filteredTeachers.get(position);

        holder.textView.setText(teacher.getFullName());
        // Selection is keyed by employee id.
        holder.selectIcon.setVisibility(selectedIds.contains(teacher.getEmployeeId()) ? View.VISIBLE : View.INVISIBLE);

        holder.rowView.setOnClickListener(view -> {
            toggleSelection(teacher, holder, view);
        });
    }

    /**
     * Mutates the caller's selectedIds list in place; the caller reads the selection from it.
     */
    private void toggleSelection(ModelTeacher teacher, MyViewHolder holder, View view) {
        if (selectedIds.contains(teacher.getEmployeeId())) {
            selectedIds.remove(teacher.getEmployeeId());
        } else {
            selectedIds.add(teacher.getEmployeeId());
        }

        holder.selectIcon.setVisibility(selectedIds.contains(teacher.getEmployeeId()) ? View.VISIBLE : View.INVISIBLE);
        // Full redraw; the icon line above is repeated by the rebind.
        notifyDataSetChanged();
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return filteredTeachers == null ? 0 : filteredTeachers.size();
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

            // A null constraint throws here; an empty one matches every teacher.
            String filterPattern = constraint.toString().toLowerCase();

            final List<ModelTeacher> list = teachers;

            final FilterResults results = new FilterResults();

            final int count = list.size();
            final ArrayList<ModelTeacher> filteredItems = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                final ModelTeacher teacher = list.get(i);

                // Case-insensitive substring match on the full name only.
                if (teacher.getFullName().toLowerCase().contains(filterPattern)) {
                    filteredItems.add(teacher);
                }
            }

            results.values = filteredItems;
            results.count = filteredItems.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A fresh list per filter run, leaving teachers unchanged.
            filteredTeachers = (ArrayList<ModelTeacher>) results.values;
            Log.d("TeacherSelectionAdapter", "publishResults() called with: constraint = [" + constraint + "], results = [" + results.count + "]");

            notifyDataSetChanged();
        }

    }
}
