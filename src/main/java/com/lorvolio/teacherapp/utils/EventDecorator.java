/*
 * MaterialCalendarView decorator that matches exactly one CalendarDay, built once from the Date.
 * The calendar calls shouldDecorate for each day and calls decorate only where it returned true,
 * so one instance marks one day.
 */
package com.lorvolio.teacherapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/**
 * Draws the given drawable behind one day of a MaterialCalendarView.
 */
public class EventDecorator implements DayViewDecorator {

    private final CalendarDay day;
    private final Drawable drawable;

    public EventDecorator(Context context, Date date, int drawableId) {
        // CalendarDay keeps only the year, month and day, so any time on that date matches.
        this.day = CalendarDay.from(date);
        // The drawable is loaded once here and shared by every call to decorate.
        this.drawable = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return this.day.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
