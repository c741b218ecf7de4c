/*
 * Shows a mixed list of student and teacher circulars, typed as BaseCircular, in a RecyclerView
 * with the same row layout, popup menu and title search as the per-mode circular list. Each item's
 * isStudentCircular flag decides whether it is cast to StudentCircular or Circuler during binding
 * and filtering, so the flag must match the object's real class. A single
 * BaseCircularClickListener receives row taps and star toggles for both kinds. Filter results
 * replace the displayed list, while the full list from the constructor is kept for later searches.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.Circulers.BaseCircular;
import com.lorvolio.teacherapp.pojo.Circulers.Circuler;
import com.lorvolio.teacherapp.pojo.Circulers.StudentCircular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CirculerStarredAdapter extends RecyclerView.Adapter<CirculerStarredAdapter.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Items currently displayed; filter results replace this reference, and getCirculars returns
     * it.
     */
    private List<BaseCircular> circulars;
    /**
     * Despite its name, this holds the full list from the constructor, and every search starts
     * from it.
     */
    private List<BaseCircular> filteredCirculars;
    private BaseCircularClickListener clickListener;

    /**
     * One callback pair for both kinds of circular; pos is the item's index in the displayed list
     * when its row was bound.
     */
    public interface BaseCircularClickListener {
        void onItemClick(int pos, final BaseCircular circular);

        void onStarToggle(int pos, final BaseCircular circular);
    }

    /**
     * Row views are looked up once per inflated row and reused each time the row is rebound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, timeText;
        LinearLayout separatorLayout;
        RelativeLayout mainLayout;
        ImageView menuImage, attachmentImage;
        View starredIndicator;

        public ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_notification);
            timeText = view.findViewById(R.id.tv_time);
            separatorLayout = view.findViewById(R.id.lin_saparator);
            mainLayout = view.findViewById(R.id.lin_main);
            menuImage = view.findViewById(R.id.img_circular_menu);
            attachmentImage = view.findViewById(R.id.img_attachment);
            starredIndicator = view.findViewById(R.id.starredIndicator);
        }
    }

    /**
     * Inflates row_circular_item unattached, leaving the attachment to RecyclerView.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating recycler item view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_circular_item, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * Parses the server's 24-hour "HH" and displays 12-hour "hh" with "a".
     * The instances are shared, so they should be used on the main thread only.
     */
    private SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);

    /**
     * Takes the item at position from the displayed list and branches on its flag. Both branches
     * set every view state, so a recycled row never keeps a previous item's background, icon, time
     * or listeners.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BaseCircular baseCircular = circulars.get(position);
        if (baseCircular.isStudentCircular()) {
            final StudentCircular circular = (StudentCircular) baseCircular;
            holder.titleText.setText(circular.getTitle());
            // Gray when one whole entry of the comma-separated viewer field equals the teacher id
            // from MyApp, transparent otherwise.
            if (Arrays.asList(circular.getViewer().split(",")).contains(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            if (TextUtils.isEmpty(circular.getAttachment())) {
                holder.attachmentImage.setVisibility(View.GONE);
            } else {
                holder.attachmentImage.setVisibility(View.VISIBLE);
            }
            // An add date that fails to parse leaves the time blank; "2021-03-09 12:05:00" shows
            // "09-Mar-2021 12:05 PM", since hour 12 stays 12 under "hh".
            String date = "";
            try {
                date = displayDateFormat.format(inputDateFormat.parse(circular.getAddDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.timeText.setText(date);
            holder.mainLayout.setOnClickListener(view -> onStudentItemClick(position, circular, view));

            // Red marks a starred item and black an unstarred one.
            if (circular.isStarred()) {
                holder.starredIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.starredIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            }

            holder.menuImage.setOnClickListener(view -> showStudentPopupMenu(holder, circular, position, view));
        } else {
            // Non-student items are cast to Circuler and get the same steps as the student branch.
            final Circuler circuler = (Circuler) baseCircular;
            holder.titleText.setText(circuler.getTitle());
            if (Arrays.asList(circuler.getViewer().split(",")).contains(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            if (TextUtils.isEmpty(circuler.getAttachment())) {
                holder.attachmentImage.setVisibility(View.GONE);
            } else {
                holder.attachmentImage.setVisibility(View.VISIBLE);
            }
            String date = "";
            try {
                date = displayDateFormat.format(inputDateFormat.parse(circuler.getAddDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.timeText.setText(date);
            holder.mainLayout.setOnClickListener(view -> onTeacherItemClick(position, circuler, view));

            if (circuler.isStarred()) {
                holder.starredIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.starredIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            }

            holder.menuImage.setOnClickListener(view -> showTeacherPopupMenu(holder, circuler, position, view));
        }
    }

    /**
     * Inflates circular_context_menu on each tap and labels the star item "Mark as unimportant"
     * for starred items and "Mark as important" otherwise.
     */
    private void showStudentPopupMenu(ViewHolder holder, final StudentCircular circular, final int position, View view) {
        PopupMenu menu = new PopupMenu(context, holder.menuImage);
        menu.getMenuInflater().inflate(R.menu.circular_context_menu, menu.getMenu());

        if (circular.isStarred()) {
            menu.getMenu().findItem(R.id.marked_as_star).setTitle("Mark as unimportant");
        } else {
            menu.getMenu().findItem(R.id.marked_as_star).setTitle("Mark as important");
        }

        menu.setOnMenuItemClickListener(item -> onStudentMenuItemSelected(position, circular, item));

        menu.show();
    }

    /**
     * Passes only the star item to the shared listener and consumes every click by returning true;
     * the adapter itself leaves the flag and the list unchanged.
     */
    private boolean onStudentMenuItemSelected(int position, final StudentCircular circular, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.marked_as_star:
                clickListener.onStarToggle(position, circular);
                break;
        }
        return true;
    }

    /**
     * Circuler counterpart of the student popup, with the same resource and labels.
     */
    private void showTeacherPopupMenu(ViewHolder holder, final Circuler circuler, final int position, View view) {
        PopupMenu menu = new PopupMenu(context, holder.menuImage);
        menu.getMenuInflater().inflate(R.menu.circular_context_menu, menu.getMenu());

        if (circuler.isStarred()) {
            menu.getMenu().findItem(R.id.marked_as_star).setTitle("Mark as unimportant");
        } else {
            menu.getMenu().findItem(R.id.marked_as_star).setTitle("Mark as important");
        }

        menu.setOnMenuItemClickListener(item -> onTeacherMenuItemSelected(position, circuler, item));

        menu.show();
    }

    /**
     * Sends the star toggle for a Circuler to the same listener that handles student items.
     */
    private boolean onTeacherMenuItemSelected(int position, final Circuler circuler, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.marked_as_star:
                clickListener.onStarToggle(position, circuler);
                break;
        }
        return true;
    }

    /**
     * Both tap handlers reach the same onItemClick and differ only in the static type they pass.
     */
    private void onStudentItemClick(int position, final StudentCircular circular, View view) {
        clickListener.onItemClick(position, circular);
    }

    private void onTeacherItemClick(int position, final Circuler circuler, View view) {
        clickListener.onItemClick(position, circuler);
    }

    /**
     * Size of the displayed list, which shrinks to the matches after a search.
     */
    @Override
    public int getItemCount() {
        return circulars.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() { //Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.e("Search Text : ", constraint.toString());
                // Case-insensitive substring match on trimmed input, so "exam" matches "Final
                // EXAM".
                String charString = constraint.toString().trim().toLowerCase();
                // An empty query hands back the full list, which brings back every item.
                if (charString.isEmpty()) {
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredCirculars;
                    return filterResults;
                } else {
                    List<BaseCircular> filteredList = new ArrayList<>();
                    for (BaseCircular circular : filteredCirculars) {
                        // Each item is cast by its flag before its title is read, and matches keep
                        // their order from the full list.
                        if (circular.isStudentCircular()) {
                            if (((StudentCircular) circular).getTitle().toLowerCase().contains(charString)) {
                                filteredList.add(circular);
                            }
                        } else {
                            if (((Circuler) circular).getTitle().toLowerCase().contains(charString)) {
                                filteredList.add(circular);
                            }
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                circulars = (ArrayList<BaseCircular>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the displayed list itself, not a copy, so after a search it holds only the matches.
     */
    public List<BaseCircular> getCirculars() {
        return circulars;
    }

    /**
     * The same list object is stored as both the displayed and the full set until the first filter
     * result arrives.
     */
    public CirculerStarredAdapter(Context context, List<BaseCircular> circulars, BaseCircularClickListener itemClickListener) {
        this.context = context;
        this.circulars = circulars;
        this.filteredCirculars = circulars;
        this.clickListener = itemClickListener;
    }
}
