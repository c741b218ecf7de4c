// Stand-in for the agendacalendarview library (com.github.tibolte.agendacalendarview), written for this app.
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;

/**
 * An event the agenda shows: a title with its description and location, a colour, and the days
 * from start to end on which it is listed.
 */
public interface CalendarEvent {

    String getTitle();

    String getDescription();

    String getLocation();

    int getColor();

    Calendar getStartTime();

    Calendar getEndTime();

    boolean isAllDay();
}
