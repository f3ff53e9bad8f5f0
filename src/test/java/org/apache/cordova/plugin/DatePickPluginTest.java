/*
 * Gets the DatePickPlugin that Cordova made in a running CordovaApp, calls its show action with a
 * picker type, a date string and a range, presses a button on the dialog then showing, and reads
 * the answer sent to the callback. show and press are the two steps, with cb collecting every
 * answer across calls.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.CordovaApp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DatePickPlugin show, as Cordova creates it in the running CordovaApp. */
@RunWith(RobolectricTestRunner.class)
public class DatePickPluginTest {
    private CordovaApp app;
    private CordovaPlugin plugin;
    private AppStart.Results cb;

    @Before
    public void setUp() throws Exception {
        app = AppStart.create();
        plugin = AppStart.plugin(app, "DatePickPlugin");
        cb = new AppStart.Results(AppStart.webView(app));
    }

    /**
     * The date string holds year, month, day, hour and minute separated by '/'; range may carry
     * minDate and maxDate in epoch milliseconds.
     */
    private AlertDialog show(String type, String date, JSONObject range) throws Exception {
        plugin.execute("show", new JSONArray().put(type).put(date).put(range), cb);
        AppStart.settle(() -> true, 0);
        return (AlertDialog) AppStart.showing();
    }

    private String press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppStart.settle(() -> true, 0);
        // The newest result is read because cb keeps every earlier answer of the test.
        return cb.results.get(cb.results.size() - 1).getStrMessage();
    }

    @Test
    public void datePickedWithinRange() throws Exception {
        long min = 1767225600000L, max = 1798675200000L; // 2026-01-01, 2026-12-31 (UTC)
        DatePickerDialog dialog = (DatePickerDialog) show("date", "2026/3/15/10/30", new JSONObject().put("minDate", min).put("maxDate", max));
        // The range reaches the DatePicker unchanged; with the picker left as it is, OK answers
        // the given day as yyyy-MM-dd with the month zero-padded ("3" becomes "03").
        assertEquals(min, dialog.getDatePicker().getMinDate());
        assertEquals(max, dialog.getDatePicker().getMaxDate());
        assertEquals("2026-03-15", press(dialog, Dialog.BUTTON_POSITIVE));
    }

    @Test
    public void timePickedOrCancelled() throws Exception {
        TimePickerDialog dialog = (TimePickerDialog) show("time", "2026/3/15/9/5", new JSONObject());
        // For a time the answer takes its date from today, not from the given string, and pads
        // hour and minute: "9" and "5" give "09:05". Cancel answers "cancel", and an unknown type
        // makes execute return false.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:05", press(dialog, Dialog.BUTTON_POSITIVE));
        dialog = (TimePickerDialog) show("time", "2026/3/15/9/5", new JSONObject());
        assertEquals("cancel", press(dialog, Dialog.BUTTON_NEGATIVE));
        assertFalse(plugin.execute("show", new JSONArray().put("week"), cb));
    }
}
