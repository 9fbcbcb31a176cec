/*
 * Shows a date picker for either the end or the start date of ActEvent, chosen by the static flag
 * ActEvent.fromOrTo, where true means the end date. The picker opens on the stored "dd.MM.yyyy"
 * date for that side, or on today when none is stored or it fails to parse. On confirmation,
 * onDateSet writes the date back into ActEvent's static fields in two forms, a query fragment and
 * a display string, then runs a new ExecuteDownload of the hosting ActEvent, so this fragment must
 * be shown from an ActEvent.
 */
package net.zalsarix.laga;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get current date as default date in date picker
        int year, month, day;
        Calendar c;

        // Create a new instance of DatePickerDialog and return it
        if (ActEvent.fromOrTo) {
            // A null stored end date opens the picker on today.
            if (ActEvent.niceDateEnd == null) {
                // Use the current date as the default date in the picker
                c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                return new DatePickerDialog(getActivity(), this, year, month, day);
            } else {
                c = Calendar.getInstance();
                // The pattern must match the one onDateSet builds niceDateEnd with, or parsing
                // fails and the picker falls back to today.
                SimpleDateFormat toDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                Date date;
                try {
                    date = toDateFormat.parse(ActEvent.niceDateEnd);
                    c.setTime(date);
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    // An unparsable stored date falls back to today instead of failing the dialog.
                    e.printStackTrace();
                    c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                }
                return new DatePickerDialog(getActivity(), this, year, month, day);
            }
        } else {
            if (ActEvent.niceDateStart == null) {
                // Use the current date as the default date in the picker
                c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                return new DatePickerDialog(getActivity(), this, year, month, day);
            } else {
                c = Calendar.getInstance();
                SimpleDateFormat fromDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                Date date;
                try {
                    date = fromDateFormat.parse(ActEvent.niceDateStart);
                    c.setTime(date);
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                    c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                }
                return new DatePickerDialog(getActivity(), this, year, month, day);
            }
        }
    }

    /**
     * The picker's month counts from 0, so it is incremented before use, and the padding check
     * then sees the 1-based month. Picking the fifth day of the third month gives month 2, raised
     * to 3 and padded to "03", and day "05", so the query becomes "&start=" plus the year plus
     * "0305" and the display string "05.03." plus the year.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // plus 1 because january is 0
        String sMonth = "" + (++month);
        String sDay = "" + day;

        // If Field just number less then ten add 0 because parse from append format dd.MM.yyyy
        if (month < 10)
            sMonth = "0" + month;
        if (day < 10)
            sDay = "0" + day;

        if (ActEvent.fromOrTo) {
            // The end date goes into a "&stop=" query fragment in year, month, day order, while
            // niceDateEnd keeps the dd.MM.yyyy form that onCreateDialog parses back.
            ActEvent.dateEnd = "&stop=" + year + sMonth + sDay;
            ActEvent.sStatus = "empty";
            ActEvent.niceDateEnd = sDay + "." + sMonth + "." + year;
            // getActivity must return an ActEvent, because ExecuteDownload is its inner class; a
            // fresh instance is made for each pick.
            ActEvent myParent = (ActEvent) getActivity();
            ActEvent.ExecuteDownload task = myParent.new ExecuteDownload();
            task.doIt();
        } else {
            ActEvent.dateStart = "&start=" + year + sMonth + sDay;
            ActEvent.sStatus = "empty";
            ActEvent.niceDateStart = sDay + "." + sMonth + "." + year;
            ActEvent myParent = (ActEvent) getActivity();
            ActEvent.ExecuteDownload task = myParent.new ExecuteDownload();
            task.doIt();
        }
    }
}
