package com.lorvolio.teacherapp.utils;

import java.util.Date;

/**
 * One marked day of the attendance calendar: the date and the drawable drawn behind it.
 */
public class Event {

    private final Date date;
    /**
     * A drawable resource id, not a drawable.
     */
    private final int drawableId;

    public Event(Date date, int drawableId) {
        this.date = date;
        this.drawableId = drawableId;
    }

    public Date getDate() {
        return date;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
