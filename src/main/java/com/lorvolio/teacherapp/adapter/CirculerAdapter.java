/*
 * Shows a searchable list of circulars in a RecyclerView, in one of two modes fixed at
 * construction: student circulars with a StudentCircularClickListener, or teacher circulars with a
 * TeacherCircularClickListener. Each mode keeps two lists. One is the full set given to the
 * constructor, and the other is the set currently shown. Binding and counting read the shown list,
 * and the filter rebuilds the shown list from the full set. Row taps and the star item of each
 * row's popup menu go to the listener with the item and its bind-time position, and the adapter
 * never changes an item's starred state itself.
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
import com.lorvolio.teacherapp.pojo.Circulers.Circuler;
import com.lorvolio.teacherapp.pojo.Circulers.StudentCircular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CirculerAdapter extends RecyclerView.Adapter<CirculerAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Student items currently displayed; filter results replace this reference, so it can hold a
     * subset of the full list.
     */
    private List<StudentCircular> studentCirculars;
    /**
     * Despite its name, this holds the full student list from the constructor; every search
     * filters from it, and an empty query restores it.
     */
    private List<StudentCircular> filteredStudentCirculars;
    /**
     * Teacher items currently displayed; filter results replace this reference in teacher mode.
     */
    private List<Circuler> teacherCirculars;
    /**
     * Despite its name, this holds the full teacher list from the constructor and is the source of
     * every teacher-mode search.
     */
    private List<Circuler> filteredTeacherCirculars;
    private StudentCircularClickListener studentClickListener;
    private TeacherCircularClickListener teacherClickListener;
    /**
     * Picks the student or teacher lists and listener in every bind, count and filter; the teacher
     * constructor always sets it to false.
     */
    private boolean studentMode;

    /**
     * Holds the row views, looked up once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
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
     * Inflates row_circular_item without attaching it to the parent, because RecyclerView attaches
     * rows itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating recycler item view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_circular_item, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * The input pattern uses "HH", the server's 24-hour time.
     */
    private SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Displays a 12-hour "hh" with an "a" marker, so 15:30 shows as "05-Jan-2020 03:30 PM". These
     * formatter instances are shared by every bind, so use them only on the main thread.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);

    /**
     * Fills a row from the displayed list of the active mode. Rows are recycled, so every visual
     * state (background, attachment icon, time, star color and both click listeners) is set on
     * every bind, in both branches of each check; otherwise a value left from an earlier item
     * would show.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (studentMode) {
            final StudentCircular circular = studentCirculars.get(position);
            holder.titleText.setText(circular.getTitle());
            // The viewer field is a comma-separated list. The row turns gray when one whole entry
            // equals the teacher id from MyApp, and transparent otherwise, so with viewer "3,17"
            // an id "1" does not match.
            if (Arrays.asList(circular.getViewer().split(",")).contains(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            // TextUtils.isEmpty treats null and "" alike, so either one hides the attachment icon.
            if (TextUtils.isEmpty(circular.getAttachment())) {
                holder.attachmentImage.setVisibility(View.GONE);
            } else {
                holder.attachmentImage.setVisibility(View.VISIBLE);
            }
            // Starts empty so that an add date which fails to parse leaves the time blank instead
            // of a recycled row's old text; "2020-01-05 00:15:00" would show "05-Jan-2020 12:15
            // AM".
            String date = "";
            try {
                date = displayDateFormat.format(inputDateFormat.parse(circular.getAddDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.timeText.setText(date);
            // The position is captured at bind time and indexes the displayed list, which may be a
            // filtered subset.
            holder.mainLayout.setOnClickListener(view -> onStudentItemClick(position, circular, view));

            // Red marks a starred circular and black an unstarred one.
            if (circular.isStarred()) {
                holder.starredIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.starredIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            }

            holder.menuImage.setOnClickListener(view -> showStudentPopupMenu(holder, circular, position, view));
        } else {
            // The teacher branch repeats the student steps on Circuler items and routes events to
            // the teacher listener.
            final Circuler circuler = teacherCirculars.get(position);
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
     * Builds a new popup from circular_context_menu on each tap, anchored to this row's menu icon.
     * It labels the star item from the item's current flag, so the item offers the opposite
     * action.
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
     * Handles only the star item, and returning true for every item tells PopupMenu the click was
     * consumed. The adapter neither flips the flag nor refreshes the row, so the new star color
     * appears only once the listener updates the data and the row is bound again.
     */
    private boolean onStudentMenuItemSelected(int position, final StudentCircular circular, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.marked_as_star:
                studentClickListener.onStarToggle(position, circular);
                break;
        }
        return true;
    }

    /**
     * Teacher counterpart of the student popup, with the same menu resource and labels.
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
     * Sends the star toggle for a Circuler to the teacher listener and consumes every menu click.
     */
    private boolean onTeacherMenuItemSelected(int position, final Circuler circuler, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.marked_as_star:
                teacherClickListener.onStarToggle(position, circuler);
                break;
        }
        return true;
    }

    /**
     * Forwards a row tap to the student listener with the bind-time position.
     */
    private void onStudentItemClick(int position, final StudentCircular circular, View view) {
        studentClickListener.onItemClick(position, circular);
    }

    /**
     * Forwards a row tap to the teacher listener with the bind-time position.
     */
    private void onTeacherItemClick(int position, final Circuler circuler, View view) {
        teacherClickListener.onItemClick(position, circuler);
    }

    /**
     * Counts the displayed list of the active mode, so after a search it returns the number of
     * matches.
     */
    @Override
    public int getItemCount() {
        if (studentMode) {
            return studentCirculars.size();
        }
        return teacherCirculars.size();
    }

    /**
     * Returns a new Filter on each call. Android's Filter runs performFiltering on a worker thread
     * and publishResults on the main thread, so the shown list is swapped and redrawn only on the
     * main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() { //Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.e("Search Text : ", constraint.toString());
                // The query is trimmed and lower-cased, and each title is lower-cased before
                // contains, so matching is a case-insensitive substring test: "  MATH " matches
                // the title "Maths Test".
                String charString = constraint.toString().trim().toLowerCase();
                if (studentMode) {
                    // An empty query returns the full list itself, so clearing the search shows
                    // every circular again.
                    if (charString.isEmpty()) {
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredStudentCirculars;
                        return filterResults;
                    } else {
                        List<StudentCircular> filteredList = new ArrayList<>();
                        // Searches scan the full list, not the shown one, so going from "ma" back
                        // to "m" widens the results again; matches keep their original order.
                        for (StudentCircular circular : filteredStudentCirculars) {
                            if (circular.getTitle().toLowerCase().contains(charString)) {
                                filteredList.add(circular);
                            }
                        }

                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredList;
                        return filterResults;
                    }
                } else {
                    if (charString.isEmpty()) {
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredTeacherCirculars;
                        return filterResults;
                    } else {
                        List<Circuler> filteredList = new ArrayList<>();
                        for (Circuler circuler : filteredTeacherCirculars) {
                            if (circuler.getTitle().toLowerCase().contains(charString)) {
                                filteredList.add(circuler);
                            }
                        }
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredList;
                        return filterResults;
                    }
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (studentMode) {
                    studentCirculars = (ArrayList<StudentCircular>) results.values;
                } else {
                    teacherCirculars = (ArrayList<Circuler>) results.values;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callbacks for student mode; position is the item's index in the displayed list when its row
     * was bound.
     */
    public interface StudentCircularClickListener {
        void onStarToggle(int position, final StudentCircular circular);

        void onItemClick(int position, final StudentCircular circular);
    }

    /**
     * Callbacks for teacher mode, with the same position rule as the student ones.
     */
    public interface TeacherCircularClickListener {
        void onStarToggle(int position, final Circuler circuler);

        void onItemClick(int position, final Circuler circuler);
    }

    /**
     * Student-mode constructor. One list object serves as both the displayed and the full set
     * until the first filter result replaces the displayed one, and studentMode is stored exactly
     * as passed.
     */
    public CirculerAdapter(Context context, List<StudentCircular> circulars, StudentCircularClickListener itemClickListener, boolean studentMode) {
        this.context = context;
        this.studentCirculars = circulars;
        this.filteredStudentCirculars = circulars;
        this.studentClickListener = itemClickListener;
        this.studentMode = studentMode;
    }

    /**
     * Teacher-mode constructor; it fixes studentMode to false and shares one list between the
     * displayed and full sets.
     */
    public CirculerAdapter(Context context, List<Circuler> circulars, TeacherCircularClickListener itemClickListener) {
        this.context = context;
        this.teacherCirculars = circulars;
        this.filteredTeacherCirculars = circulars;
        this.teacherClickListener = itemClickListener;
        studentMode = false;
    }
}
