package com.lorvolio.teacherapp.chatmodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.models.ModelStudent;

import java.util.List;

/**
 * Student selection adapter
 */

public class ViewStudentSelectionAdapter extends RecyclerView.Adapter<ViewStudentSelectionAdapter.MyViewHolder> {
    /**
     * Shows the chosen students; a click removes the row from this list and from selectedIds.
     */
    private List<ModelStudent> students;

    /**
     * A list of student register numbers that represents the selected ones.
     */
    private List<String> selectedIds;
    private OnItemRemovedListener removalListener;

    // 1. Provide a suitable constructor (depends on the kind of dataset)
    public ViewStudentSelectionAdapter(List<ModelStudent> students, List<String> selectedIds, OnItemRemovedListener removalListener) {
        this.students = students;
        this.selectedIds = selectedIds;
        this.removalListener = removalListener;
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
        final ModelStudent student = students.get(position);

        holder.textView.setText(student.getFullName()+" ("+student.getClassTitle()+"-" +
                student.getSectionTitle()+")");
        holder.selectIcon.setVisibility(selectedIds.contains(student.getStudentRegisterNo()) ?
                View.VISIBLE : View.INVISIBLE);

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the register number keeps selectedIds matching the rows still shown.
                if (selectedIds.contains(student.getStudentRegisterNo())) {
                    selectedIds.remove(student.getStudentRegisterNo());
                }
                // position is fixed at bind time; the full refresh below rebinds every row so each
                // handler gets its new index.
                students.remove(position);
                notifyDataSetChanged();
                // Fired after the list shrinks so the listener sees the new size.
                removalListener.onItemRemoved();
            }
        });
    }


    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return students == null ? 0 : students.size();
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

    /**
     * Told after each removal.
     */
    public interface OnItemRemovedListener {
        void onItemRemoved();
    }
}
