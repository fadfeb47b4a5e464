/*
 * Stand-in for Applandeo's material-calendar-view EventDay (see CalendarView here): the clicked day.
 */
package com.applandeo.materialcalendarview;

import java.util.Calendar;

public class EventDay {

    private final Calendar calendar;

    public EventDay(Calendar day) {
        calendar = day;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
