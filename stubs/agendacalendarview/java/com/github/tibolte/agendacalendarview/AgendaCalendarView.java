// Stand-in for the agendacalendarview library (com.github.tibolte.agendacalendarview), written for this app.
package com.github.tibolte.agendacalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Agenda of events by day: each day between the minimum and maximum date that has events gets a
 * heading, followed by its events (an event spanning several days is listed on each of them).
 * The list opens at today or the first later day; taps on a day or an event go to the
 * CalendarPickerController.
 */
public class AgendaCalendarView extends FrameLayout {

    private final ListView listView;
    private final TextView emptyView;
    private final List<Object> rows = new ArrayList<>();
    private final AgendaAdapter adapter = new AgendaAdapter();
    private CalendarPickerController controller;
    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());

    public AgendaCalendarView(Context context) {
        this(context, null);
    }

    public AgendaCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClicked(position));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("No events");
        emptyView.setPadding(dp(16), dp(16), dp(16), dp(16));
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Lists the given events by day within minDate..maxDate (whole days) and scrolls to today.
     * Calling it again replaces what was shown.
     */
    public void init(List<CalendarEvent> eventList, Calendar minDate, Calendar maxDate, Locale locale,
                     CalendarPickerController calendarPickerController) {
        controller = calendarPickerController;
        dayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", locale);

        long min = startOfDay(minDate).getTimeInMillis();
        long max = startOfDay(maxDate).getTimeInMillis();
        TreeMap<Long, List<CalendarEvent>> days = new TreeMap<>();
        for (CalendarEvent event : eventList) {
            Calendar day = startOfDay(event.getStartTime());
            Calendar last = startOfDay(event.getEndTime() != null ? event.getEndTime() : event.getStartTime());
            if (last.before(day)) {
                last = (Calendar) day.clone();
            }
            while (!day.after(last)) {
                long key = day.getTimeInMillis();
                if (key >= min && key <= max) {
                    List<CalendarEvent> list = days.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        days.put(key, list);
                    }
                    list.add(event);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        rows.clear();
        long today = startOfDay(Calendar.getInstance()).getTimeInMillis();
        int scrollPosition = -1;
        Calendar scrollDay = null;
        for (Map.Entry<Long, List<CalendarEvent>> entry : days.entrySet()) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(entry.getKey());
            if (scrollPosition < 0 && entry.getKey() >= today) {
                scrollPosition = rows.size();
                scrollDay = day;
            }
            rows.add(new DayItem(day.getTime()));
            rows.addAll(entry.getValue());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);

        if (scrollPosition >= 0) {
            listView.setSelection(scrollPosition);
            if (controller != null) {
                controller.onScrollToDate(scrollDay);
            }
        }
    }

    private void onRowClicked(int position) {
        if (controller == null) {
            return;
        }
        Object row = rows.get(position);
        if (row instanceof DayItem) {
            controller.onDaySelected((DayItem) row);
        } else {
            controller.onEventSelected((CalendarEvent) row);
        }
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class AgendaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof DayItem ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof DayItem) {
                TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                header.setPadding(dp(16), dp(12), dp(16), dp(4));
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setText(dayFormat.format(((DayItem) row).getDate()));
                return header;
            }
            CalendarEvent event = (CalendarEvent) row;
            LinearLayout item;
            TextView title;
            TextView details;
            if (convertView instanceof LinearLayout) {
                item = (LinearLayout) convertView;
                title = (TextView) item.getChildAt(0);
                details = (TextView) item.getChildAt(1);
            } else {
                item = new LinearLayout(getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                item.setPadding(dp(24), dp(8), dp(16), dp(8));
                title = new TextView(getContext());
                title.setTypeface(Typeface.DEFAULT_BOLD);
                details = new TextView(getContext());
                item.addView(title);
                item.addView(details);
            }
            item.setBackgroundColor(event.getColor());
            title.setText(event.getTitle());
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(event.getDescription())) {
                text.append(event.getDescription());
            }
            if (!TextUtils.isEmpty(event.getLocation())) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(event.getLocation());
            }
            details.setText(text);
            details.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            return item;
        }
    }
}
