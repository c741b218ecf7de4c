// Stand-in for the agendacalendarview library (com.github.tibolte.agendacalendarview), written for this app.
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the agenda.
 */
public class DayItem {

    private Date date;

    public DayItem(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /** Day of the month, 1..31. */
    public int getValue() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
