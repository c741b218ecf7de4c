/*
 * Feeds a ListView or Spinner from a list of BranchResult objects, one row per branch showing its
 * name. Rows are inflated from category_list_layout only when no recycled view is passed in, and
 * the holder kept in the view's tag is reused after that.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.BranchHOD.BranchResult;

import java.util.List;

public class BranchListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;

    private List<BranchResult> branches;

    public BranchListAdapter(Context context, List<BranchResult> data) {
        this.context = context;
        this.branches = data;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return branches.size();
    }

    @Override
    public Object getItem(int position) {
        return branches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id only holds while the list is not
        // reordered or changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CompleteListViewHolder2 holder = null;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is stored in the tag. A non-null convertView already carries that tag from an
        // earlier pass.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.category_list_layout,
                    null);
            holder = new CompleteListViewHolder2(convertView);

            convertView.setTag(holder);

        } else {
            holder = (CompleteListViewHolder2) convertView.getTag();
        }
        holder.nameText.setText(branches.get(position).getName());

        return convertView;
    }

}
