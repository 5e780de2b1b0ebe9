/*
 * Robolectric tests that drive the weight screen through its real views and dialogs. Each test
 * first writes preferences or seeds the database, then opens GraphsAndCountersActivity, clicks
 * buttons and turns number wheels. It idles the main looper so that queued loads and dialog
 * dismissals finish. It then checks the result in three places: the stored database rows, the
 * texts of the RecyclerView rows, and the chart's lines, which are read by reflection. setUp makes
 * background loads run inline and deletes the database file, so each test starts from the empty
 * database.
 */
package com.teldania.heightstretching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chart.library.line.core.data.Entry;
import chart.library.line.core.data.Line;
import chart.library.line.core.data.Lines;

import com.linheimx.app.library.charts.LineChart;
import com.teldania.heightstretching.UI.GraphsAndCountersActivity;
import com.teldania.heightstretching.dialog.NumberPicker;
import com.teldania.heightstretching.dialog.WeekCalculator;
import com.teldania.heightstretching.e.WeightDatabase;
import com.teldania.heightstretching.f.WeightRecord;
import com.teldania.heightstretching.prefs.AppPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The weight tracker: start weight, adding, the chart, the list, editing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WeightTrackerTest {

    /**
     * Written before open() so that the activity finds the start weight and start date when it is
     * built.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // LoadWeightsTask works on the calling thread; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // WeightDatabase keeps the path of the first test: start each test from the shipped empty file.
        new File(WeightDatabase.databasePath + "weight_tracker.db").delete();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstWeightFromDrawerUntouchedIs60() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_thongke).performClick();
        // Robolectric does not launch the started activity; getNextStartedActivity returns the
        // recorded intent, and open() builds the screen from it.
        GraphsAndCountersActivity a = open(shadowOf(main).getNextStartedActivity());
        // With no start weight stored, the empty placeholder shows, and the chart area and the add
        // button are gone.
        assertViews(a, View.VISIBLE, View.GONE);

        a.findViewById(R.id.btn_add_first).performClick();
        Dialog d = latestDialog();
        // The wheels are left untouched, so the saved 60.0 is the dialog's default.
        d.findViewById(R.id.txt_ok_add_first_dialog).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(60.0, prefs.getDouble("number_start_weight", -1), 0);
        assertViews(a, View.GONE, View.VISIBLE);
        // The weight line holds only the start weight, at week 0.
        assertEquals(Arrays.asList("0:60.00"), points(a, 1));
    }

    @Test
    public void firstWeightFromMovedPickersIsKeptForNextVisit() {
        GraphsAndCountersActivity a = open(null);
        a.findViewById(R.id.btn_add_first).performClick();
        Dialog d = latestDialog();
        // The left wheel gives whole kilos and the right wheel gives tenths, so 72 and 5 save
        // 72.5.
        spin(d, R.id.number_picker_left, 72);
        spin(d, R.id.number_picker_right, 5);
        d.findViewById(R.id.txt_ok_add_first_dialog).performClick();
        idle();
        assertEquals(72.5, prefs.getDouble("number_start_weight", -1), 0);
        // A second, fresh activity reads the saved start weight and goes straight to the chart.
        assertViews(open(null), View.GONE, View.VISIBLE);
    }

    @Test
    public void addWeightForTodayStoresItAndReloads() throws Exception {
        prefs.putDouble("number_start_weight", 60.0);
        GraphsAndCountersActivity a = open(null);
        a.findViewById(R.id.imv_add_weight).performClick();
        Dialog d = latestDialog();
        // The dialog shows only the date part of "date|week", hence the substring before '|'.
        String today = today(a);
        assertEquals(today.substring(0, today.indexOf('|')), text(d.getWindow().getDecorView(), R.id.day_month_year_dialog));
        spin(d, R.id.number_picker_left, 63);
        spin(d, R.id.number_picker_right, 4);
        d.findViewById(R.id.txt_ok_add_dialog).performClick();
        idle();

        assertFalse(d.isShowing());
        // The wheels 63 and 4 are stored as the text "63.4".
        assertEquals(Arrays.asList(today + "|63.4"), stored(a));
        // A single record has no earlier row, so its change column shows "-".
        assertEquals(Arrays.asList(today + "|63.4|-"), rows(a));
        String week = today.substring(today.indexOf('|') + 1);
        // Chart x is the week number and y is the weight, printed with two decimals.
        assertEquals(Arrays.asList("0:60.00", week + ":63.40"), points(a, 1));
    }

    /** Weeks count from the stored start (1 Jan 2024, a Monday); OK saves only for a week above 0. */
    @Test
    public void pickedDateGivesWeekAndOnlyAPositiveWeekIsSaved() {
        prefs.putDouble("number_start_weight", 60.0);
        prefs.putInt("day_start_pregnancy", 1);
        prefs.putInt("month_start_pregnancy", 1);
        prefs.putInt("year_start_pregnancy", 2024);
        GraphsAndCountersActivity a = open(null);
        a.findViewById(R.id.imv_add_weight).performClick();
        Dialog d = latestDialog();

        // The start date itself is week 0, so OK is refused: the dialog stays open and nothing is
        // stored.
        pickDate(d, 2024, 0, 1);
        d.findViewById(R.id.txt_ok_add_dialog).performClick();
        idle();
        assertTrue(d.isShowing());
        assertTrue(stored(a).isEmpty());

        // Month 2 is March because the date picker counts months from 0. The date is 31 + 29 (2024
        // is a leap year) + 10 = 70 days after the start, and 70 / 7 gives week 10.
        pickDate(d, 2024, 2, 11);
        assertEquals("11 / 3 / 2024", text(d.getWindow().getDecorView(), R.id.day_month_year_dialog));
        // Untouched wheels: the 60.0 fallback.
        d.findViewById(R.id.txt_ok_add_dialog).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("11 / 3 / 2024|10|60.0"), stored(a));

        // 31 Dec 2024 lies in week 1 of 2025 by the calendar; only the decimal wheel is turned.
        a.findViewById(R.id.imv_add_weight).performClick();
        d = latestDialog();
        // This date is 365 days after the start, and 365 / 7 = 52.1 gives week 52, so weeks come
        // from the day count, not the calendar week.
        pickDate(d, 2024, 11, 31);
        // The whole-kilo wheel stays at 60 and the decimal wheel moves to 5, which gives 60.5.
        spin(d, R.id.number_picker_right, 5);
        d.findViewById(R.id.txt_ok_add_dialog).performClick();
        idle();
        assertEquals(Arrays.asList("11 / 3 / 2024|10|60.0", "31 / 12 / 2024|52|60.5"), stored(a));
    }

    @Test
    public void chartAndListFollowStartWeightAndRecords() throws Exception {
        prefs.putDouble("number_start_weight", 72.5);
        // Seeded out of week order, so the list and the chart must sort by number.
        seed("1 / 1 / 2024|3|61.0", "2 / 1 / 2024|10|64.5", "3 / 1 / 2024|7|62.25");
        GraphsAndCountersActivity a = open(null);

        // Newest week first (10 before 7: weeks compare as numbers), change to the next row.
        assertEquals(Arrays.asList("2 / 1 / 2024|10|64.5|2.25", "3 / 1 / 2024|7|62.25|1.25",
                "1 / 1 / 2024|3|61.0|-"), rows(a));
        // Expected curve: 21 points at weeks 0, 2, …, 40, starting from the start weight.
        List<String> expected = points(a, 0);
        assertEquals(21, expected.size());
        assertEquals(Arrays.asList("0:72.50", "12:74.04", "40:86.11"),
                Arrays.asList(expected.get(0), expected.get(6), expected.get(20)));
        // The weight line runs in ascending week order with the start weight at x = 0, while the
        // list shows the newest week first.
        assertEquals(Arrays.asList("0:72.50", "3:61.00", "7:62.25", "10:64.50"), points(a, 1));
        // The names fix the line order that points() relies on: the expected curve is index 0 and
        // the weights are index 1.
        assertEquals(Arrays.asList("Expected weight", "Weight"),
                Arrays.asList(lines(a).get(0).getName(), lines(a).get(1).getName()));
    }

    @Test
    public void tappedRecordIsEditedThenDeleted() {
        prefs.putDouble("number_start_weight", 60.0);
        seed("1 / 1 / 2024|1|61.0", "2 / 1 / 2024|2|64.5", "3 / 1 / 2024|3|62.0");
        GraphsAndCountersActivity a = open(null);

        // The record keeps its date and week; a wheel left alone keeps its part of the weight.
        tapRow(a, "61.0");
        Dialog d = latestDialog();
        spin(d, R.id.number_picker_left_edit, 65);
        spin(d, R.id.number_picker_right_edit, 3);
        d.findViewById(R.id.txt_ok_add_dialog_edit).performClick();
        idle();
        assertFalse(d.isShowing());
        tapRow(a, "64.5");
        // OK with no wheel moved leaves 64.5 unchanged. The next latestDialog call idles the
        // looper.
        latestDialog().findViewById(R.id.txt_ok_add_dialog_edit).performClick();
        tapRow(a, "62.0");
        d = latestDialog();
        // Only the decimal wheel moves, so 62.0 becomes 62.4.
        spin(d, R.id.number_picker_right_edit, 4);
        d.findViewById(R.id.txt_ok_add_dialog_edit).performClick();
        idle();
        // Finding the row by its new text "62.4" shows that the list reloaded after the edit.
        tapRow(a, "62.4");
        d = latestDialog();
        spin(d, R.id.number_picker_left_edit, 66);
        d.findViewById(R.id.txt_ok_add_dialog_edit).performClick();
        idle();
        assertEquals(Arrays.asList("1 / 1 / 2024|1|65.3", "2 / 1 / 2024|2|64.5", "3 / 1 / 2024|3|66.4"), stored(a));
        // 66.4 − 64.5 = 1.90 and 65.3 − 64.5 = 0.80.
        assertEquals(Arrays.asList("3 / 1 / 2024|3|66.4|1.90", "2 / 1 / 2024|2|64.5|0.80",
                "1 / 1 / 2024|1|65.3|-"), rows(a));

        tapRow(a, "66.4");
        d = latestDialog();
        // The delete icon in the edit dialog removes the record and closes the dialog.
        d.findViewById(R.id.imv_delete_dialog_edit).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("2 / 1 / 2024|2|64.5|0.80", "1 / 1 / 2024|1|65.3|-"), rows(a));
    }

    /**
     * Runs everything queued on the paused main looper, such as load results, dismissals and
     * posted work.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Today as the weight dialogs write it and its week, "date|week". */
    private static String today(GraphsAndCountersActivity a) {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH), month = c.get(Calendar.MONTH), year = c.get(Calendar.YEAR);
        return day + " / " + (month + 1) + " / " + year + "|" + WeekCalculator.calculateWeeks(day, month, year, a);
    }

    /**
     * A null intent builds the activity with a default intent. Idling lets the record load arrive
     * before any assertion.
     */
    private static GraphsAndCountersActivity open(Intent intent) {
        GraphsAndCountersActivity a = Robolectric.buildActivity(GraphsAndCountersActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Idles first, so that a dialog shown through posted work is already the latest.
     */
    private static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The scroll area and the add button share the chart's visibility, and the placeholder takes
     * the other value.
     */
    private static void assertViews(GraphsAndCountersActivity a, int empty, int chart) {
        assertEquals(empty, a.findViewById(R.id.ll_data_chart_null).getVisibility());
        assertEquals(chart, a.findViewById(R.id.sv_view_chart).getVisibility());
        assertEquals(chart, a.findViewById(R.id.imv_add_weight).getVisibility());
    }

    /** Turns a wheel as a drag does, a few pixels at a time, until it shows value. */
    private static void spin(Dialog d, int id, int value) {
        NumberPicker picker = d.findViewById(id);
        while (picker.getValue() != value) {
            // A negative scroll moves the wheel toward higher values. The loop stops only on the
            // exact value.
            picker.scrollBy(0, picker.getValue() < value ? -5 : 5);
        }
    }

    /**
     * The month is 0-based, as in Calendar. The positive button fires the date callback, and
     * idling lets the dialog refresh its date text and week.
     */
    private static void pickDate(Dialog d, int year, int month, int day) {
        d.findViewById(R.id.imv_calender_dialog).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void seed(String... records) {
        WeightDatabase db = new WeightDatabase(RuntimeEnvironment.getApplication());
        // Copies the empty shipped database into the file setUp deleted, so that the table exists
        // before inserts.
        db.copyDatabaseFromAssets(RuntimeEnvironment.getApplication());
        for (String r : records) {
            String[] f = r.split("\\|");
            // The fields are date, week and weight as text, with id 0.
            db.insertRecord(new WeightRecord(0, f[0], f[1], f[2]));
        }
        // Closed so the activity later opens its own connection on the seeded file.
        db.closeDatabase();
    }

    /** The stored rows as "date|week|weight", in the database's week order. */
    private static List<String> stored(GraphsAndCountersActivity a) {
        List<String> out = new ArrayList<>();
        for (WeightRecord r : new WeightDatabase(a).getAllRecords()) {
            out.add(r.getDate() + "|" + r.getWeek() + "|" + r.getWeight());
        }
        return out;
    }

    /** The list rows as "date|week|weight|change". */
    private static List<String> rows(GraphsAndCountersActivity a) {
        RecyclerView list = a.findViewById(R.id.rl_list_item_weight);
        List<String> out = new ArrayList<>();
        // Only the row views already laid out are read; the 800dp-tall screen from @Config leaves
        // room for the rows these tests use.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(text(row, R.id.txt_item_day_month) + "|" + text(row, R.id.txt_item_week) + "|"
                    + text(row, R.id.txt_item_weight) + "|" + text(row, R.id.txt_item_change));
        }
        return out;
    }

    private static void tapRow(GraphsAndCountersActivity a, String weight) {
        RecyclerView list = a.findViewById(R.id.rl_list_item_weight);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every row whose weight text matches; if none matches, no dialog opens.
            if (text(list.getChildAt(i), R.id.txt_item_weight).equals(weight)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The lines the activity handed to the chart stand-in (it has no getter). */
    private static List<Line> lines(GraphsAndCountersActivity a) throws Exception {
        // The chart keeps the lines given to setLines in a private field, so reflection is the
        // only way to reach them.
        Field field = LineChart.class.getDeclaredField("lines");
        field.setAccessible(true);
        return ((Lines) field.get(a.findViewById(R.id.chart))).getLines();
    }

    /** The points of chart line i (0 the expected curve, 1 the weights) as "x:y". */
    private static List<String> points(GraphsAndCountersActivity a, int i) throws Exception {
        List<String> out = new ArrayList<>();
        for (Entry e : lines(a).get(i).getEntries()) {
            // US locale keeps '.' as the decimal point. x has no decimals, because weeks are whole
            // numbers.
            out.add(String.format(Locale.US, "%.0f:%.2f", e.getX(), e.getY()));
        }
        return out;
    }
}
