/*
 * Backs a ListView with a plain list of strings, shown as the class-name text of
 * category_list_layout rows and reused through a DayListViewHolder kept in each row's tag.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;

import java.util.List;

/**
 * Fills each row of the day list from a list of strings.
 */
public class EditDaysAdapter extends BaseAdapter {

    private Activity activity;
    private List<String> items;

    public EditDaysAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    /**
     * Ids are plain positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DayListViewHolder holder = null;
        View itemView = convertView;

        // A row is inflated only when no recycled view is offered; its holder goes into the tag so
        // a later convertView can skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.category_list_layout, null);
           holder=new DayListViewHolder(itemView);
           itemView.setTag(holder);
        }else{
            holder= (DayListViewHolder) itemView.getTag();
        }

        holder.classNameView.setText(items.get(position));
        return itemView;
    }
}
