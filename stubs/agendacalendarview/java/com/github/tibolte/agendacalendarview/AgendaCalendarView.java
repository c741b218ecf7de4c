// Stand-in for the agendacalendarview library (com.github.tibolte.agendacalendarview), written for this app.
package com.github.tibolte.agendacalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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
 * A month calendar above an agenda. The agenda lists every day from the minimum to the maximum date
 * with its events (an event spanning several days is listed on each of them), or "No events". The
 * calendar shows one month (arrows move between the months of the range); days with events are in
 * bold. Tapping a day selects it, scrolls the agenda to it and tells the CalendarPickerController;
 * tapping an agenda row tells it the day or event. It opens at today.
 */
public class AgendaCalendarView extends FrameLayout {

    private static final Object NO_EVENTS = new Object();

    private final TextView monthTitle;
    private final TextView[] dayCells = new TextView[42];
    private final ListView listView;
    private final List<Object> rows = new ArrayList<>();
    private final AgendaAdapter adapter = new AgendaAdapter();
    /** Events by day (start of the day in ms), for every day of the range. */
    private final TreeMap<Long, List<CalendarEvent>> days = new TreeMap<>();
    private final TreeMap<Long, Integer> dayRows = new TreeMap<>();
    private CalendarPickerController controller;
    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private Calendar shownMonth;
    private long selectedDay = -1;

    public AgendaCalendarView(Context context) {
        this(context, null);
    }

    public AgendaCalendarView(Context context, AttributeSet attrs) {
        // Apart from passing attrs on to FrameLayout, no custom attributes are read here. The
        // layout is a month grid with arrows over a plain ListView. The library's view instead
        // takes its colours from its XML attributes and shows a scrolling list of weeks above an
        // agenda with sticky day headers.
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow("\u2039", "Previous month", -1);
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = arrow("\u203A", "Next month", 1);
        header.addView(previous);
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        content.addView(header);

        LinearLayout weekDays = row();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        SimpleDateFormat shortDay = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            weekDays.addView(cell(shortDay.format(day.getTime())), cellParams());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        content.addView(weekDays);
        for (int week = 0; week < 6; week++) {
            LinearLayout weekRow = row();
            for (int i = 0; i < 7; i++) {
                TextView cell = cell("");
                dayCells[week * 7 + i] = cell;
                weekRow.addView(cell, cellParams());
            }
            content.addView(weekRow);
        }

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClicked(position));
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Lists the given events by day within minDate..maxDate (whole days), shows today's month and
     * scrolls the agenda to today. Calling it again replaces what was shown.
     */
    public void init(List<CalendarEvent> eventList, Calendar minDate, Calendar maxDate, Locale locale,
                     CalendarPickerController calendarPickerController) {
        controller = calendarPickerController;
        dayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", locale);
        monthFormat = new SimpleDateFormat("MMMM yyyy", locale);

        days.clear();
        for (Calendar day = startOfDay(minDate); !day.after(startOfDay(maxDate)); day.add(Calendar.DAY_OF_MONTH, 1)) {
            days.put(day.getTimeInMillis(), new ArrayList<>());
        }
        for (CalendarEvent event : eventList) {
            Calendar day = startOfDay(event.getStartTime());
            Calendar last = startOfDay(event.getEndTime() != null ? event.getEndTime() : event.getStartTime());
            for (; !day.after(last); day.add(Calendar.DAY_OF_MONTH, 1)) {
                List<CalendarEvent> list = days.get(day.getTimeInMillis());
                if (list != null) {
                    list.add(event);
                }
            }
        }

        rows.clear();
        dayRows.clear();
        for (Map.Entry<Long, List<CalendarEvent>> entry : days.entrySet()) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(entry.getKey());
            dayRows.put(entry.getKey(), rows.size());
            rows.add(new DayItem(day.getTime()));
            if (entry.getValue().isEmpty()) {
                rows.add(NO_EVENTS);
            } else {
                rows.addAll(entry.getValue());
            }
        }
        adapter.notifyDataSetChanged();

        Calendar today = startOfDay(Calendar.getInstance());
        Long start = days.ceilingKey(today.getTimeInMillis());
        if (start == null) {
            start = days.isEmpty() ? today.getTimeInMillis() : days.lastKey();
        }
        today.setTimeInMillis(start);
        selectedDay = start;
        showMonth(today);
        scrollTo(start);
        if (controller != null) {
            // This is the only call to onScrollToDate in this stub, so scrolling the agenda
            // afterwards tells the controller nothing. The library reports the date each time the
            // agenda is scrolled to another day.
            controller.onScrollToDate(today);
        }
    }

    private void onDayClicked(long day) {
        selectedDay = day;
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(day);
        showMonth(month);
        scrollTo(day);
        if (controller != null) {
            controller.onDaySelected((DayItem) rows.get(dayRows.get(day)));
        }
    }

    private void scrollTo(long day) {
        Integer row = dayRows.get(day);
        if (row != null) {
            listView.setSelection(row);
        }
    }

    private void onRowClicked(int position) {
        if (controller == null) {
            return;
        }
        Object row = rows.get(position);
        if (row instanceof DayItem) {
            controller.onDaySelected((DayItem) row);
        } else if (row instanceof CalendarEvent) {
            controller.onEventSelected((CalendarEvent) row);
        }
    }

    /** Fills the grid with the days of the month of {@code month}; days outside the range stay off. */
    private void showMonth(Calendar month) {
        shownMonth = startOfDay(month);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        monthTitle.setText(monthFormat.format(shownMonth.getTime()));
        Calendar day = (Calendar) shownMonth.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        for (TextView cell : dayCells) {
            long key = day.getTimeInMillis();
            boolean inMonth = day.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
            List<CalendarEvent> events = days.get(key);
            if (!inMonth || events == null) {
                cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                cell.setContentDescription(null);
                cell.setTypeface(Typeface.DEFAULT);
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setEnabled(false);
                cell.setOnClickListener(null);
            } else {
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                cell.setContentDescription(dayFormat.format(day.getTime())
                        + (events.isEmpty() ? "" : ", " + events.size() + (events.size() == 1 ? " event" : " events")));
                cell.setTypeface(events.isEmpty() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
                cell.setBackgroundColor(key == selectedDay ? Color.LTGRAY
                        : events.isEmpty() ? Color.TRANSPARENT : (events.get(0).getColor() & 0x00FFFFFF) | 0x40000000);
                cell.setEnabled(true);
                cell.setOnClickListener(v -> onDayClicked(key));
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void moveMonth(int by) {
        if (shownMonth == null || days.isEmpty()) {
            return;
        }
        Calendar month = (Calendar) shownMonth.clone();
        month.add(Calendar.MONTH, by);
        Calendar end = (Calendar) month.clone();
        end.add(Calendar.MONTH, 1);
        if (end.getTimeInMillis() > days.firstKey() && month.getTimeInMillis() <= days.lastKey()) {
            showMonth(month);
        }
    }

    private TextView arrow(String text, String description, int by) {
        TextView arrow = cell(text);
        arrow.setContentDescription(description);
        arrow.setPadding(dp(16), dp(8), dp(16), dp(8));
        arrow.setOnClickListener(v -> moveMonth(by));
        return arrow;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, dp(6), 0, dp(6));
        return cell;
    }

    private static LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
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
            return rows.get(position) instanceof CalendarEvent ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (!(row instanceof CalendarEvent)) {
                TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                if (row instanceof DayItem) {
                    text.setPadding(dp(16), dp(12), dp(16), dp(4));
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                    text.setText(dayFormat.format(((DayItem) row).getDate()));
                } else {
                    text.setPadding(dp(24), dp(4), dp(16), dp(8));
                    text.setTypeface(Typeface.DEFAULT);
                    text.setText("No events");
                }
                return text;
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
