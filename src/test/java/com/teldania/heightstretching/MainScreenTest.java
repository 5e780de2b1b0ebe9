/*
 * Robolectric tests that drive MainActivity through its own views, dialogs and started intents,
 * then check what lands in AppPreferences, the alarm store, the shadow AlarmManager and
 * NotificationManager, and the two databases. Most tests begin with start, which can seed a stored
 * age before the activity is built and resumed and then drains the main looper. Small helpers
 * click a view, read a TextView, take the latest dialog and take the next started activity.
 * Scheduled alarms are matched to alarm ids through their pending intent's request code, so a
 * missing alarm reads as -1.
 */
package com.teldania.heightstretching;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teldania.heightstretching.UI.ExerciesActivity;
import com.teldania.heightstretching.UI.GraphsAndCountersActivity;
import com.teldania.heightstretching.UI.HDSDActivity;
import com.teldania.heightstretching.UI.ListExerciesActivity;
import com.teldania.heightstretching.UI.ListNewCreatExActivity;
import com.teldania.heightstretching.UI.NutritionActivity;
import com.teldania.heightstretching.alarm.m.model.Alarm;
import com.teldania.heightstretching.alarm.m.sevice.AlarmReceiver;
import com.teldania.heightstretching.alarm.m.sevice.LoadAlarmsService;
import com.teldania.heightstretching.data.alarm.db.AlarmStore;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.e.WeightDatabase;
import com.teldania.heightstretching.f.CustomExercise;
import com.teldania.heightstretching.f.ItemGroup;
import com.teldania.heightstretching.f.Nutrition;
import com.teldania.heightstretching.f.SavedPlan;
import com.teldania.heightstretching.f.WeightRecord;
import com.teldania.heightstretching.prefs.AppPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs, driven through MainActivity's own views, dialogs and intents. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    // Week cells by Calendar.DAY_OF_WEEK - 1 (Sunday first).
    private static final int[] EX = {R.id.date_su_ex, R.id.date_mo_ex, R.id.date_tu_ex, R.id.date_we_ex,
            R.id.date_th_ex, R.id.date_fr_ex, R.id.date_sa_ex};
    /**
     * Ordered like EX, so both arrays take the same index; for example Monday (DAY_OF_WEEK 2) is
     * index 1.
     */
    private static final int[] NUTRI = {R.id.date_su_nutri, R.id.date_mo_nutri, R.id.date_tu_nutri,
            R.id.date_we_nutri, R.id.date_th_nutri, R.id.date_fr_nutri, R.id.date_sa_nutri};
    /**
     * The same text is expected as the posted notification's text and as the label of the stored
     * first-run alarm.
     */
    private static final String LABEL = "Time for your stretching workout!";

    /** Collects what LoadAlarmsService's broadcast hands to the main screen. */
    public static class Probe extends MainActivity {
        /**
         * Stays null until the broadcast arrives, so the load test can poll it for delivery.
         */
        ArrayList<Alarm> loaded;

        @Override
        public void onAlarmsLoaded(ArrayList<Alarm> alarms) {
            // No super call, so MainActivity's own handling of the loaded alarms does not run in
            // the probe.
            loaded = alarms;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A storedAge of 0 or less leaves the age preference unset, which makes the first-run age
     * dialog appear; otherwise the age is written before the build so onCreate already reads it.
     */
    private MainActivity start(int storedAge) {
        if (storedAge > 0) {
            new AppPreferences(app).putInt("age", storedAge);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted during setup, so assertions see its finished state.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Handlers posted by the click run here, before the caller looks at toasts, dialogs or
        // intents.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // The most recent dialog shown anywhere in the test, so callers read it right after the
        // action that opens it.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types into the age field of the latest dialog and taps OK; whether the age was accepted is
     * left for the caller to assert.
     */
    private static void enterAge(String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edt_age)).setText(text);
        d.findViewById(R.id.btn_ok_age).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The intent today's exercise cell starts. */
    private static Intent todaysProgram(MainActivity a) {
        // DAY_OF_WEEK runs 1 to 7 from Sunday, so subtracting one gives the EX index; Wednesday
        // (4) gives index 3, which is date_we_ex.
        click(a, EX[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        // Consumes the recorded intent and returns null if the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertProgram(Intent i, int keyget, int keyadapter) {
        assertEquals(ExerciesActivity.class.getName(), i.getComponent().getClassName());
        // The -1 default tells a missing extra apart from a real 0.
        assertEquals(keyget, i.getIntExtra("keyget", -1));
        assertEquals(keyadapter, i.getIntExtra("keyadapter", -1));
    }

    private List<ScheduledAlarm> scheduled() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** The trigger time of the scheduled alarm with this request code (alarm id), or -1. */
    private long trigger(int code) {
        for (ScheduledAlarm s : scheduled()) {
            // The first alarm whose request code matches wins.
            if (shadowOf(s.operation).getRequestCode() == code) {
                return s.triggerAtTime;
            }
        }
        return -1;
    }

    private static void assertAt(long millis, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Hour and minute are compared as one string so a failure shows both, such as "8:15"
        // against "20:5".
        assertEquals(hour + ":" + minute, c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // The trigger must be strictly in the future and no more than a day away, so a time
        // already past today must have rolled over to tomorrow.
        assertTrue(millis > now && millis <= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void firstRunAgeDialogNeedsAValidAgeThenPicksTheProgram() {
        MainActivity a = start(0);
        Dialog d = dialog();
        // Back does not dismiss the first-run dialog; the age must be entered.
        d.onBackPressed();
        assertTrue(d.isShowing());
        // Empty, non-numeric and zero input are each rejected with exactly one new toast, and the
        // dialog stays open.
        for (String bad : new String[]{"", "abc", "0"}) {
            int toasts = ShadowToast.shownToastCount();
            enterAge(bad);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Please enter a valid age", ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        // An accepted age closes the dialog, is shown and stored, and 15 selects the under-19
        // program (keyget 0, keyadapter 1).
        enterAge("15");
        assertFalse(d.isShowing());
        assertEquals("15", text(a, R.id.text_age));
        assertEquals(15, new AppPreferences(app).getInt("age", 0));
        assertProgram(todaysProgram(a), 0, 1);
    }

    @Test
    public void ageRulePicksUnder19Or19AndOverAtTheBound() {
        // The under-19 program is what btn_below_19 opens: keyget 0 reads qr/below_19.json.
        MainActivity a = start(0);
        enterAge("18");
        assertProgram(todaysProgram(a), 0, 1);
        // btn_agane reopens the age dialog, so a second entry can switch the program: 18 gives (0,
        // 1) and 19 gives (1, 2), which puts the bound at 19 inclusive.
        click(a, R.id.btn_agane);
        enterAge("19");
        assertProgram(todaysProgram(a), 1, 2);
        // A stored age picks the program when the screen starts.
        assertProgram(todaysProgram(start(19)), 1, 2);
        assertProgram(todaysProgram(start(18)), 0, 1);
    }

    @Test
    public void weekStripMarksTodayAndOnlyTodaysCellsOpen() {
        // Age 30 falls in the 19-and-over program, which the today branch expects as (1, 2).
        MainActivity a = start(30);
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        String date = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        for (int day = 0; day < 7; day++) {
            // Only today's cells show the day of the month; if today were Tuesday the 14th, index
            // 2 would show "14" and every other cell "".
            String shown = day == today ? date : "";
            assertEquals(shown, text(a, EX[day]));
            assertEquals(shown, text(a, NUTRI[day]));
            click(a, EX[day]);
            // Each cell's intent is taken straight after its click, so null means that cell
            // started nothing.
            Intent ex = shadowOf(a).getNextStartedActivity();
            click(a, NUTRI[day]);
            Intent nutri = shadowOf(a).getNextStartedActivity();
            if (day == today) {
                assertProgram(ex, 1, 2);
                assertEquals(NutritionActivity.class.getName(), nutri.getComponent().getClassName());
            } else {
                assertNull(ex);
                assertNull(nutri);
            }
        }
    }

    @Test
    public void firstRunStoresAndSchedulesTheDailyReminderOnce() {
        MainActivity a = start(30);
        // The default reminder is 8:15, and minutes are not zero-padded (20:05 shows "5m").
        assertEquals("8h : 15m", text(a, R.id.time_notification));
        assertTrue(ShadowToast.showedToast("Changes saved"));
        List<Alarm> stored = AlarmStore.getInstance(app).getAll();
        assertEquals(1, stored.size());
        for (int day = 0; day < 7; day++) {
            // valueAt walks the seven stored day flags by position, and every one must be on.
            assertTrue(stored.get(0).getDays().valueAt(day));
        }
        // The first-run alarm has id 1, and that id is the request code trigger looks up.
        assertAt(trigger(1), 8, 15);
        // A second start over the same preferences adds neither a second stored alarm nor a second
        // scheduled one.
        start(30);
        assertEquals(1, AlarmStore.getInstance(app).getAll().size());
        assertEquals(1, scheduled().size());
    }

    @Test
    public void reminderDialogReplacesThePreviousAlarm() {
        MainActivity a = start(30);
        click(a, R.id.btn_notifaication);
        Dialog d = dialog();
        TimePicker picker = d.findViewById(R.id.edit_alarm_time_picker);
        picker.setHour(20);
        picker.setMinute(5);
        d.findViewById(R.id.btn_save_alamr).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        assertEquals("20h : 5m", text(a, R.id.time_notification));
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        List<Alarm> stored = AlarmStore.getInstance(app).getAll();
        assertEquals(1, stored.size());
        // Saving replaces the alarm: the store holds only the new id 2, and the id-1 broadcast is
        // gone, leaving one scheduled alarm.
        assertEquals(2, stored.get(0).getId());
        assertEquals(1, scheduled().size());
        assertAt(trigger(2), 20, 5);
    }

    @Test
    public void alarmBroadcastPostsTheNotificationAndArmsTheNextOne() {
        start(30);
        // Sends the alarm's pending broadcast; idling lets the receiver post notification id 1 and
        // re-arm the reminder.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(scheduled().get(0));
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(LABEL, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, scheduled().size());
        // The re-armed alarm is again 8:15, within the next day.
        assertAt(scheduled().get(0).triggerAtTime, 8, 15);
    }

    @Test
    public void nextAlarmTimeStepsOverTheEnabledDays() {
        // Fired a minute ago, every day on: the next one is a day later.
        long fired = System.currentTimeMillis() - 60_000;
        Alarm daily = new Alarm(7);
        daily.setTime(fired);
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            daily.setDayEnabled(day, true);
        }
        // Called directly with a stored time already in the past, to see how the receiver steps
        // forward.
        AlarmReceiver.scheduleAlarm(app, daily);
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(fired);
        // Same clock time one day later, compared to the millisecond.
        expected.add(Calendar.DATE, 1);
        assertEquals(expected.getTimeInMillis(), trigger(7));
        // Only the weekday two days after the stored time is on: that day is chosen.
        Alarm weekly = new Alarm(8);
        // Stored an hour before the first alarm; only the weekday two days later is enabled, so a
        // stored Monday 07:59 would be expected on Wednesday at 07:59.
        weekly.setTime(fired - 3_600_000);
        expected.setTimeInMillis(fired - 3_600_000);
        expected.add(Calendar.DATE, 2);
        weekly.setDayEnabled(expected.get(Calendar.DAY_OF_WEEK), true);
        AlarmReceiver.scheduleAlarm(app, weekly);
        assertEquals(expected.getTimeInMillis(), trigger(8));
        // No day on: the alarm's pending broadcast is cancelled.
        AlarmReceiver.scheduleAlarm(app, new Alarm(7));
        assertEquals(1, scheduled().size());
        assertEquals(-1, trigger(7));
    }

    @Test
    public void loadAlarmsBroadcastReachesTheMainScreen() throws Exception {
        new AppPreferences(app).putInt("age", 30);
        // An age is stored first so no age dialog opens; setup runs onCreate, which starts
        // LoadAlarmsService.
        Probe p = Robolectric.buildActivity(Probe.class).setup().get();
        Intent load = shadowOf(p).getNextStartedService();
        assertEquals(LoadAlarmsService.class.getName(), load.getComponent().getClassName());
        // The captured intent is run by hand through the service with start id 1.
        Robolectric.buildService(LoadAlarmsService.class, load).create().startCommand(0, 1);
        // Polls up to 50 times with 20 ms sleeps (about one second), draining the looper each time
        // and stopping once loaded is set; if the broadcast never comes, loaded stays null and the
        // size check fails.
        for (int i = 0; i < 50 && p.loaded == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, p.loaded.size());
        // The single stored alarm is the first-run reminder, carrying LABEL.
        assertEquals(LABEL, p.loaded.get(0).getLabel());
    }

    @Test
    public void historyListShowsTheStoredDaysOrTheEmptyText() {
        // The controller is kept so the lifecycle can be driven again after the history is stored.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNohistory).getVisibility());
        ItemGroup group = new ItemGroup();
        group.setTitle("12/05/2024");
        group.setItems(new ArrayList<>(Arrays.asList("1", "2")));
        ArrayList<String> history = new ArrayList<>();
        // Each history entry is the JSON of one ItemGroup, stored as a list under "history".
        history.add(new Gson().toJson(group));
        new AppPreferences(app).putList("history", history);
        // Pausing and resuming makes the screen read the history again; without it the new entry
        // would not show.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.txtNohistory).getVisibility());
        RecyclerView list = a.findViewById(R.id.recyclerview_history);
        // Width is exactly 720 and height unspecified, so every row is laid out; without measure
        // and layout the list has no child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        TextView date = list.getChildAt(0).findViewById(R.id.txt_history_date);
        TextView days = list.getChildAt(0).findViewById(R.id.txt_history_days);
        // Items "1" and "2" are shown as "Day 1, Day 2" under the group's title.
        assertEquals("12/05/2024 Day 1, Day 2", date.getText() + " " + days.getText());
    }

    /** Draws the screen for a second, as the display would, so the drawer's slide runs. */
    private static void frames(Activity a) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps advance the clock one second, and drawing each frame drives the
        // drawer's slide animation.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void drawerOpensFromTheMenuAndEachEntryOpensItsScreen() {
        MainActivity a = start(30);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Each row is the menu button, the screen it must start, and the expected keycheck extra,
        // where -1 means none.
        Object[][] screens = {{R.id.btn_creat_ex, ListExerciesActivity.class, -1},
                {R.id.btn_list_ex, ListNewCreatExActivity.class, 1}, {R.id.btn_ex_farvio, ListNewCreatExActivity.class, 2},
                {R.id.btn_thongke, GraphsAndCountersActivity.class, -1}, {R.id.btn_guide, HDSDActivity.class, -1}};
        for (Object[] s : screens) {
            // Every entry must also close the drawer, or the next pass fails here.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            click(a, R.id.btn_menu_main);
            frames(a);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            click(a, (Integer) s[0]);
            frames(a);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), i.getComponent().getClassName());
            // Both sides are boxed Integers, so equals compares their values.
            assertEquals(s[2], i.getIntExtra("keycheck", -1));
        }
        click(a, R.id.btn_agane);
        // The reopened age dialog is prefilled with the stored age.
        assertEquals("30", ((EditText) dialog().findViewById(R.id.edt_age)).getText().toString());
        click(a, R.id.btn_notifaication);
        assertNotNull(dialog().findViewById(R.id.edit_alarm_time_picker));
        click(a, R.id.btn_reset);
        // Reset first asks for confirmation in a dialog titled "Delete data".
        assertEquals("Delete data", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void guideShowsAndSwitchesBetweenItsTwoPages() throws Exception {
        HDSDActivity g = Robolectric.buildActivity(HDSDActivity.class).setup().get();
        WebView web = g.findViewById(R.id.webView1);
        TextView lang = g.findViewById(R.id.btn_nn);
        // page reads the asset file the WebView last loaded, which starts as the English page.
        assertTrue(page(g, shadowOf(web).getLastLoadedUrl()).contains("How to use the app"));
        // Each tap switches the page, and the button then shows the code of the other language.
        lang.performClick();
        assertTrue(page(g, shadowOf(web).getLastLoadedUrl()).contains("Hướng dẫn sử dụng"));
        assertEquals("EN", lang.getText().toString());
        lang.performClick();
        assertTrue(page(g, shadowOf(web).getLastLoadedUrl()).contains("How to use the app"));
        assertEquals("VI", lang.getText().toString());
    }

    private static String page(Activity a, String url) throws Exception {
        try (InputStream in = a.getAssets().open(url.replace("file:///android_asset/", ""))) {
            // The \A delimiter makes the whole stream a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void resetAsksFirstThenEmptiesTheTablesAndWeights() {
        MainActivity a = start(30);
        // Seeds one row each into nutrition, exercises and saved plans, plus one record in the
        // separate weight database.
        DatabaseHelper db = new DatabaseHelper(a);
        db.addNutrition(new Nutrition(0, "12/05", "Milk", "", "milk", "1"));
        db.addExercise(new CustomExercise(0, "Stretch", 1, 10, "12/05"));
        db.addSelection(new SavedPlan(0, "1,2", 1));
        WeightDatabase weights = new WeightDatabase(a);
        weights.insertRecord(new WeightRecord(0, "12/05/2024", "1", "50"));
        click(a, R.id.btn_reset);
        AlertDialog ask = (AlertDialog) dialog();
        // Nothing is deleted until the positive button is pressed.
        assertEquals(1, db.getAllNutrition().size());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, db.getAllNutrition().size());
        assertEquals(0, db.getAllExercises().size());
        // The plan was saved under key 1, so the lookup uses that key.
        assertEquals(0, db.getSelectionsByKey(1).size());
        assertEquals(0, weights.getAllRecords().size());
    }

    @Test
    public void feedbackPolicyRateAndBackLeaveTheApp() {
        MainActivity a = start(30);
        click(a, R.id.btn_feedback);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Feedback goes through a chooser wrapping a SENDTO mail intent; action and data are
        // checked together.
        assertEquals(Intent.ACTION_SENDTO + " mailto:feedback@example.com", mail.getAction() + " " + mail.getDataString());
        click(a, R.id.policy);
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/privacy", policy.getAction() + " " + policy.getDataString());
        click(a, R.id.btn_rateapp);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the rate dialog opens the store details URI for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // Back shows an exit confirmation rather than finishing at once.
        a.onBackPressed();
        AlertDialog exit = (AlertDialog) dialog();
        assertTrue(exit.isShowing());
        assertFalse(a.isFinishing());
        // In this dialog the negative button is the one that finishes the activity.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }
}
