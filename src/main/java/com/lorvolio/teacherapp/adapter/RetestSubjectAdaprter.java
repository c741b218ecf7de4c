/*
 * Lists a student's retest subjects with a checkbox each and tracks the chosen ones as a list of
 * subject ids. A row tap toggles its id in selectedIds and rebinds that row. Binding sets the
 * checkbox from membership in that list, so the checkbox only displays the state. setSelectedIds
 * loads an earlier selection, and getSelectedIds hands back the live list for the caller to read.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.RetestSubjects.StudentSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RetestSubjectAdaprter extends RecyclerView.Adapter<RetestSubjectAdaprter.MyViewHolder> {

    Context context;
    List<StudentSubject> subjects;
    /**
     * Holds subject ids, not positions, so the selection stays correct if subjects are reordered.
     */
    List<String> selectedIds = new ArrayList<>();
    private LayoutInflater inflater;

    public RetestSubjectAdaprter(Context context, List<StudentSubject> subjects) {
        this.context = context;
        this.subjects = subjects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_retest_subject, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Returns the adapter's own list, so later taps change what the caller holds.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final StudentSubject subject = subjects.get(position);
        holder.nameView.setText(subject.getSubjectFullName());
        if (selectedIds.contains(subject.getSubjectId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap adds an id only if it is absent. remove drops just the first match, so an
                // id loaded twice by setSelectedIds takes two taps to uncheck.
                if (selectedIds.contains(subject.getSubjectId())) {
                    selectedIds.remove(subject.getSubjectId());
                } else {
                    selectedIds.add(subject.getSubjectId());
                }
                Log.e("Selected Subject Ids Count : ", "" + selectedIds.size());
                Log.e("Selected Subject Ids : ", selectedIds.size() > 0 ? TextUtils.join(",", selectedIds) : "Blank");
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public void setSelectedIds(List<String> subjects) {
        this.selectedIds.clear();
        this.selectedIds.addAll(subjects);
        // Removes every empty-string and null entry from the copied ids, so ["3", "", null]
        // becomes ["3"].
        selectedIds.removeAll(Arrays.asList("", null));
        Log.e("Selected IDS : ", selectedIds.size() > 0 ? TextUtils.join(",", selectedIds) : "Blank");
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        TextView nameView;
        AppCompatCheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            nameView = itemView.findViewById(R.id.tvName);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
