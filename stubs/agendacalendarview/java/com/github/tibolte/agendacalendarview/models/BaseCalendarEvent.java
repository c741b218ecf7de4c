// Stand-in for the agendacalendarview library (com.github.tibolte.agendacalendarview), written for this app.
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;

/**
 * The plain CalendarEvent: keeps the values it is built with.
 */
public class BaseCalendarEvent implements CalendarEvent {

    private String title;
    private String description;
    private String location;
    private int color;
    private Calendar startTime;
    private Calendar endTime;
    private boolean allDay;

    /**
     * Only these values are kept and read back through getters. The library's BaseCalendarEvent
     * also carries an id and other fields with setters, which this one lacks.
     */
    public BaseCalendarEvent(String title, String description, String location, int color,
                             Calendar startTime, Calendar endTime, boolean allDay) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.color = color;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public Calendar getStartTime() {
        return startTime;
    }

    @Override
    public Calendar getEndTime() {
        return endTime;
    }

    @Override
    public boolean isAllDay() {
        return allDay;
    }

    @Override
    public String toString() {
        return "BaseCalendarEvent{title='" + title + "', start=" + startTime.getTime() + ", end=" + endTime.getTime() + "}";
    }
}
