/*
 * Feeds the navigation drawer's RecyclerView from a list of NavDrawerItem and lets a search string
 * narrow it. The full list in items is kept as given, while filteredItems is what getItemCount and
 * onBindViewHolder read. Both start as the same list, and the filter from getFilter replaces
 * filteredItems with either items or a new list of matches, then redraws. Only the
 * teacher-communication row shows badgeCount, and only when it is above zero. Taps go through
 * notifyItemClicked to the NavigationItemClickListener given at construction, with the row's
 * position in the current filtered list.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> implements Filterable {

    private LayoutInflater inflater;
    /**
     * Unfiltered source list. The filter reads from it every time, so each search starts from all
     * items rather than from the previous result.
     */
    private List<NavDrawerItem> items;
    /**
     * The list on screen. Positions passed to the listener index into this list, not into items,
     * so after a search position 0 is the first match.
     */
    private List<NavDrawerItem> filteredItems;
    private Context context;
    private int badgeCount;
    private NavigationItemClickListener listener;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data, int badgeCount, NavigationItemClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = data;
        this.filteredItems = data;
        this.badgeCount = badgeCount;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final NavDrawerItem current = filteredItems.get(position);
        holder.title.setText(current.getTitle());
        // The badge row is picked by comparing the title with a string resource, ignoring case, so
        // it follows the active locale's text. Every other row hides the badge explicitly, because
        // a recycled holder may have had it visible.
        if (current.getTitle().equalsIgnoreCase(context.getString(R.string.nav_item_teacher_communication))) {
            if (this.badgeCount > 0) {
                holder.badgeCount.setText(String.valueOf(badgeCount));
                holder.badgeCount.setVisibility(View.VISIBLE);
            } else {
                holder.badgeCount.setVisibility(View.GONE);
            }
        } else {
            holder.badgeCount.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener((view) -> notifyItemClicked(position, current, view));
    }

    private void notifyItemClicked(int position, NavDrawerItem current, View view) {
        listener.onItemClick(position, current);
    }

    /**
     * Only stores the number. A row shows the new count the next time it is bound, for example
     * after notifyDataSetChanged.
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public interface NavigationItemClickListener {
        void onItemClick(int position, NavDrawerItem current);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView badgeCount;
        ImageView icon;
        RelativeLayout container;
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            badgeCount = itemView.findViewById(R.id.badge_count);
            icon = itemView.findViewById(R.id.titleIcon);
            container = itemView.findViewById(R.id.rel_main);
            this.itemView = itemView;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.e("Search Text : ",constraint.toString());
                String searchText = constraint.toString().trim().toLowerCase();
                if(searchText.isEmpty()){
                    FilterResults results = new FilterResults();
                    results.values = items;
                    return results;
                }else {
                    List<NavDrawerItem> filteredList = new ArrayList();
                    for(NavDrawerItem item:items){
                        if(item.getTitle().toLowerCase().contains(searchText)){
                            filteredList.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filteredList;
                    return results;
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, where the result replaces the displayed list and every
                // row is rebound.
                filteredItems = (ArrayList<NavDrawerItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
