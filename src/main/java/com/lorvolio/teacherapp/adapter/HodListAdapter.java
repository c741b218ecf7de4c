/*
 * Adapts a list of HodDetail items for an AdapterView such as a ListView or Spinner, showing each
 * one's full name in a category_list_layout row. getView follows the convert-view pattern: a new
 * row is inflated and tagged with a CompleteListViewHolder2 only when no old row is offered, and
 * otherwise the tag is read back and just the name is rebound.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.BranchHOD.HodDetail;

import java.util.List;

public class HodListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private List<HodDetail> hodList;

    public HodListAdapter(Context context, List<HodDetail> hodList) {
        this.context = context;
        this.hodList = hodList;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return hodList.size();
    }

    @Override
    public Object getItem(int position) {
        return hodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id identifies a slot rather than a particular
        // HOD and shifts if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteListViewHolder2 holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.category_list_layout,
                    null);

            holder = new CompleteListViewHolder2(
                    convertView);
            convertView.setTag(holder);
        } else {

            // Every recycled row passed back here came from this method, so it carries a
            // CompleteListViewHolder2 tag.
            holder = (CompleteListViewHolder2) convertView
                    .getTag();

        }


        holder.nameText.setText(hodList.get(position).getFullName());

        return convertView;
    }
}
