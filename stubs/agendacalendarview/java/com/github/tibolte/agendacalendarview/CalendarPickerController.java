// Stand-in for the agendacalendarview library (com.github.tibolte.agendacalendarview), written for this app.
package com.github.tibolte.agendacalendarview;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.util.Calendar;

/**
 * Told what the user picks in an AgendaCalendarView.
 */
public interface CalendarPickerController {

    void onDaySelected(DayItem dayItem);

    void onEventSelected(CalendarEvent event);

    void onScrollToDate(Calendar calendar);
}
