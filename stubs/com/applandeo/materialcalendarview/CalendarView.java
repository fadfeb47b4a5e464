/*
 * Stand-in for Applandeo's material-calendar-view CalendarView (com.applandeo:material-calendar-view):
 * Maven Central's 1.9.2 lacks setSelectionEnabled and needs appcompat 1.6 / core 1.9, which do not
 * link here. Only the members the app calls (setDate, maximumDate, minimumDate, setSelectionEnabled,
 * setSwipeEnabled, setOnDayClickListener), on the framework's month calendar.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends FrameLayout {

    private final android.widget.CalendarView calendar;
    private Calendar maximumDate;
    private boolean selectionEnabled = true;
    private boolean swipeEnabled = true;
    private OnDayClickListener onDayClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendar = new android.widget.CalendarView(context);
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendar.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(year, month, dayOfMonth);
            // With selection off the picked day is not kept as selected: the shown date goes back
            // to the one last set, and only the listener hears of the click.
            if (!selectionEnabled) {
                calendar.setDate(calendar.getDate(), false, false);
            }
            if (onDayClickListener != null) {
                onDayClickListener.onDayClick(new EventDay(day));
            }
        });
    }

    /** Shows the month of [date] with that day marked. */
    public void setDate(Date date) {
        calendar.setDate(date.getTime(), false, true);
    }

    public void setDate(Calendar date) {
        setDate(date.getTime());
    }

    public Calendar getMaximumDate() {
        return maximumDate;
    }

    /** Days after [maximumDate] cannot be picked. */
    public void setMaximumDate(Calendar maximumDate) {
        this.maximumDate = maximumDate;
        calendar.setMaxDate(maximumDate.getTimeInMillis());
    }

    /** Days before [minimumDate] cannot be picked. */
    public void setMinimumDate(Calendar minimumDate) {
        calendar.setMinDate(minimumDate.getTimeInMillis());
    }

    /** Whether a swipe turns the month; the framework calendar scrolls its months either way. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }
}
