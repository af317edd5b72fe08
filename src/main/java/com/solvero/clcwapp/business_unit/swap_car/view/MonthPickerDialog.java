/*
 * Wraps DatePickerDialog in the holo-light spinner theme so the user can pick a full date, only a
 * year and month, or only a year. Unwanted day and month spinners are hidden by reading
 * DatePicker's private delegate fields through reflection. Every constructor also turns off the
 * calendar view. setDateRange can set optional bounds after construction.
 */
package com.solvero.clcwapp.business_unit.swap_car.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

public class MonthPickerDialog extends DatePickerDialog {

    public MonthPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context,THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
        hideCalendarView(year, monthOfYear, dayOfMonth);
    }

    public MonthPickerDialog(Context context, OnDateSetListener callBack, int year,int monthOfYear) {
        // The day is fixed to 1, so the callback reports the first of the chosen month.
        super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear, 1);
        hideDaySpinner();
        hideCalendarView(year, monthOfYear,1);
    }

    public MonthPickerDialog(Context context, OnDateSetListener callBack, int year) {
        // Month 0 and day 1 are fixed, so only the year varies.
        super(context, THEME_HOLO_LIGHT, callBack, year,0, 1);
        hideMonthSpinner();
        hideDaySpinner();
        hideCalendarView(year, 0, 1);
    }

    /**
     * The date parameters are unused; the method only hides the calendar view.
     */
    private void hideCalendarView(int year,int monthOfYear , int dayOfMonth) {
        getDatePicker().setCalendarViewShown(false);
    }

    /**
     * A bound of zero or less leaves that limit unchanged. Both bounds are epoch milliseconds, as
     * DatePicker expects.
     */
    public void setDateRange(long startTime, long endTime) {
        if (startTime > 0) {
            getDatePicker().setMinDate(startTime);
        }
        if (endTime > 0) {
            getDatePicker().setMaxDate(endTime);
        }
    }

    private void hideMonthSpinner() {
        try {
            // Reflects on the private fields "mDelegate" and "mMonthSpinner". If the platform
            // lacks either field, the exception is printed and the month spinner stays visible.
            Field mDelegate = getDatePicker().getClass().getDeclaredField("mDelegate");
            mDelegate.setAccessible(true);
            Object obj = mDelegate.get(getDatePicker());
            Field monthSpinner = obj.getClass().getDeclaredField("mMonthSpinner");
            monthSpinner.setAccessible(true);
            View view = (View) monthSpinner.get(obj);
            view.setVisibility(View.GONE);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void hideDaySpinner() {
        try {
            // Same reflection path as hideMonthSpinner, but targets "mDaySpinner".
            Field mDelegate = getDatePicker().getClass().getDeclaredField("mDelegate");
            mDelegate.setAccessible(true);
            Object obj = mDelegate.get(getDatePicker());
            Field daySpinner = obj.getClass().getDeclaredField("mDaySpinner");
            daySpinner.setAccessible(true);
            View view = (View) daySpinner.get(obj);
            view.setVisibility(View.GONE);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
