/*
 * Builds spinner rows for a list of Bus objects. The closed spinner and its dropdown share one row
 * builder. A bus whose id is null or empty shows the fixed label "Select Bus" in place of its
 * title.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.Busses.Bus;

import java.util.List;

public class BusSpinnerAdapter extends ArrayAdapter {

    List<Bus> buses;
    LayoutInflater inflater;

    public BusSpinnerAdapter(Activity context, int resourceId, int textviewId, List<Bus> buses) {

        // The same list goes to ArrayAdapter and to the field, so the adapter's count matches the
        // indexes that buildItemView reads.
        super(context, resourceId, textviewId, buses);
        this.buses = buses;
    }

    /**
     * Caches the row's text view in the row's tag, so a recycled row skips the findViewById
     * lookup.
     */
    private class viewHolder {
        TextView label;
    }

    /**
     * Inflates row_simple_spinner only when no view is passed in, then always sets the label. A
     * recycled row therefore never keeps another bus's text.
     */
    private View buildItemView(View view, int pos) {
        Bus user = buses.get(pos);
        viewHolder holder;
        View rowView=view;
        if (view == null) {
            holder = new viewHolder();
            inflater= (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_simple_spinner, null, false);
            holder.label = rowView.findViewById(android.R.id.text1);
            rowView.setTag(holder);
        }else{
            holder = (viewHolder) view.getTag();
        }
        // The null check comes first so that equalsIgnoreCase is never called on a missing id.
        if(user.getBusId()==null || user.getBusId().equalsIgnoreCase("")){
            holder.label.setText("Select Bus");
        }else{
            holder.label.setText(user.getBusTitle());
        }
        return rowView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        return buildItemView(view,position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return buildItemView(view,position);
    }
}
