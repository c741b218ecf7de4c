/*
 * Spinner adapter for routes that draws the closed view and each drop-down row with the same code.
 * getRowView reuses a passed-in row through the holder stored in its tag, or inflates
 * row_simple_spinner when none is passed. It then writes either the route name or a placeholder
 * prompt into the row's text1 label.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.Routes.Route;

import java.util.List;

public class RouteSpinnerAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    List<Route> routes;

    public RouteSpinnerAdapter(@NonNull Activity activity, int resource, int textViewResourceId, @NonNull List<Route> objects) {
        super(activity, resource, textViewResourceId, objects);
        this.routes = objects;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        return getRowView(convertView, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(convertView, position);
    }

    /**
     * Rows are always inflated from row_simple_spinner, whatever resource went to the constructor,
     * so that layout must contain android.R.id.text1. Any convertView is expected to carry the
     * viewHolder tag set here.
     */
    private View getRowView(View convertView, int position) {
        viewHolder holder;
        View rowView;
        Route item = routes.get(position);
        if (convertView == null) {
            holder = new viewHolder();
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_simple_spinner, null, false);

            // Locate the TextView in the row layout
            holder.label = rowView.findViewById(android.R.id.text1);
            rowView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
            rowView = convertView;
        }
        // A route with a null or empty id is treated as the prompt entry and shows Select Route
        // instead of its name.
        if (item.getId() == null || item.getId().equalsIgnoreCase(""))
            holder.label.setText("Select Route");
        else {
            // Set the results into TextViews
            holder.label.setText(item.getName());
        }
        return rowView;
    }

    private class viewHolder {
        TextView label;
    }
}
