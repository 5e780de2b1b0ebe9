/*
 * Drives both exercise programs end to end under Robolectric: the day grid, a day's exercise list,
 * the workout screen, the rest screen, the finish dialog and the history on the main screen. Each
 * test opens an activity from a built intent and clicks its views. It then takes the intent that
 * activity started from its shadow, opens the next screen with it, and passes result codes back
 * with receiveResult to stand in for the return path. Progress lives in AppPreferences under
 * "start" for program 1 and "start2" for program 2, and the history is stored as Gson JSON, so
 * tests write these keys before opening the screen that reads them.
 */
package com.teldania.heightstretching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teldania.heightstretching.UI.ExerciesActivity;
import com.teldania.heightstretching.UI.ExerciesDayActivity;
import com.teldania.heightstretching.UI.ExerciesStartActivity;
import com.teldania.heightstretching.UI.OneExerciesStartActivity;
import com.teldania.heightstretching.UI.PauseActivity;
import com.teldania.heightstretching.f.ItemGroup;
import com.teldania.heightstretching.helper.ProgressTracker;
import com.teldania.heightstretching.prefs.AppPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The two exercise programs from the grid through a day's workout, the rest screen and the finish.
 * Day contents are those of the shipped assets qr/below_19.json and qr/above_19.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseProgramTest {
    /**
     * Made from the test application in each setup; tests use it both to preset progress and to
     * read back what a finished workout stored.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Every MediaPlayer data source reports a 1000 ms duration and no preparation delay, so
        // players prepare at once and music can be checked as playing without advancing the clock.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void gridOpensDaysUpToProgressAndStylesDoneAndCurrentDays() {
        // Two days done in program 1: position 2 (day 3) is the current cell and position 3 (day
        // 4) onward is locked.
        prefs.putInt("start", 2);
        // The tracker singleton marks this key done; the assertions below expect the done image
        // and white text on position 0.
        ProgressTracker.getInstance(RuntimeEnvironment.getApplication()).markDone("duongnk01", true);
        ExerciesActivity grid = grid(1, 0);
        View done = cell(grid, R.id.recyclerview_1_4, 0), current = cell(grid, R.id.recyclerview_1_4, 2);
        View later = cell(grid, R.id.recyclerview_1_4, 3);
        assertEquals(View.VISIBLE, done.findViewById(R.id.img_done_time).getVisibility());
        assertEquals(Color.WHITE, text(done, R.id.item_txt).getCurrentTextColor());
        assertEquals(grid.getColor(R.color.color_Appv2), text(current, R.id.item_txt).getCurrentTextColor());
        assertEquals(View.GONE, later.findViewById(R.id.img_done_time).getVisibility());
        assertEquals("4", text(later, R.id.item_txt).getText().toString());

        // The current cell starts the day screen with the 1-based day (3), the 0-based position
        // (2) and the "push" extra.
        current.performClick();
        Intent day = next(grid);
        assertEquals(ExerciesDayActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(3, day.getIntExtra("day", 0));
        assertEquals(2, day.getIntExtra("posison", 0));
        assertEquals("duongnk", day.getStringExtra("push"));
        // A locked cell starts nothing and shows a dialog naming the day; position 0 of the second
        // list reads Day29.
        later.performClick();
        assertNull(next(grid));
        assertEquals("Day4-Let's Start!", dialogText(R.id.txt_dialog));
        cell(grid, R.id.recyclerview_5_9, 0).performClick();
        assertEquals("Day29-Let's Start!", dialogText(R.id.txt_dialog));
        // a holder that showed the done day keeps no white text when it shows a later day
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                ((RecyclerView) grid.findViewById(R.id.recyclerview_1_4)).getAdapter();
        // A holder built by hand and bound first to the done position and then to position 3 must
        // end with the same color as a freshly bound position 3, so binding has to reset the white
        // set for done days.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(grid.findViewById(R.id.recyclerview_1_4), 0);
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 3);
        assertEquals(text(later, R.id.item_txt).getCurrentTextColor(),
                text(recycled.itemView, R.id.item_txt).getCurrentTextColor());
        // the other program keeps its own progress ("start2"), so its day 3 is still locked
        ExerciesActivity other = grid(2, 1);
        cell(other, R.id.recyclerview_1_4, 2).performClick();
        assertNull(next(other));
        assertEquals("Day3-Let's Start!", dialogText(R.id.txt_dialog));
    }

    @Test
    public void dayScreenListsTheAgeGroupsExercisesAndStartsThem() throws Exception {
        // Age group 0, day 1: five exercises, and the first row shows the name ex_20 with an image
        // loaded through Glide.
        ExerciesDayActivity below = open(ExerciesDayActivity.class, dayIntent(1, 0));
        RecyclerView list = below.findViewById(R.id.recyclerview_ex_day);
        assertEquals(5, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(below.getString(R.string.ex_20), text(row, R.id.item_name).getText().toString());
        assertNotNull(glided(row.findViewById(R.id.item_img)));
        // The row click passes the image path, the name and a repeat count of 10 to the
        // single-exercise screen.
        row.performClick();
        Intent one = next(below);
        assertEquals(OneExerciesStartActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("imgdata/19", one.getStringExtra("path"));
        assertEquals(below.getString(R.string.ex_20), one.getStringExtra("name"));
        assertEquals(10, one.getIntExtra("repeat", 0));
        // The private music player is read by reflection; pause, stop and destroy must release it,
        // which the shadow reports as END.
        ActivityController<OneExerciesStartActivity> player = Robolectric.buildActivity(OneExerciesStartActivity.class, one).setup();
        MediaPlayer music = (MediaPlayer) field(player.get(), "musicPlayer");
        assertTrue(music.isPlaying());
        player.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        // Age group 1, day 1: six exercises. The first id in arr_ex is 14 and the row shows ex_15,
        // the same offset of one seen with exercise 19 and ex_20.
        ExerciesDayActivity above = open(ExerciesDayActivity.class, dayIntent(1, 1));
        list = above.findViewById(R.id.recyclerview_ex_day);
        assertEquals(6, list.getAdapter().getItemCount());
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(above.getString(R.string.ex_15), text(row, R.id.item_name).getText().toString());
        above.findViewById(R.id.bottom_ex).performClick();
        Intent start = next(above);
        assertEquals(ExerciesStartActivity.class.getName(), start.getComponent().getClassName());
        // arr_ex holds the exercise ids in order; arr_day has one entry per exercise.
        assertEquals(Arrays.asList(14, 20, 19, 8, 7, 6), start.getSerializableExtra("arr_ex"));
        assertEquals(6, ((ArrayList<?>) start.getSerializableExtra("arr_day")).size());
    }

    @Test
    public void workoutScreenShowsCountsMovesPlaysVideosMutesAndAsksBeforeLeaving() throws Exception {
        // above_19 day 2: exercise 19 (frames, video), then exercise 11 (one frame, "xxx"), repeat 15
        ExerciesStartActivity start = open(ExerciesStartActivity.class, startIntent(2, 1));
        // A counted exercise shows "x 15"; after moving on, the timed one shows "15s " with a
        // trailing space, and the counter goes from 1/6 to 2/6.
        assertEquals("x 15", text(start, R.id.txt_repeatNew).getText().toString());
        assertEquals(start.getString(R.string.ex_20), text(start, R.id.txt_repeat).getText().toString());
        assertEquals("1/6", text(start, R.id.txt_total_exercies).getText().toString());
        // For exercise 19 the video button opens a YouTube watch URL built from the string v_20.
        start.findViewById(R.id.btn_play_video).performClick();
        Intent video = next(start);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=" + start.getString(R.string.v_20), video.getDataString());

        start.findViewById(R.id.next_exercies).performClick();
        assertEquals("15s ", text(start, R.id.txt_repeatNew).getText().toString());
        assertEquals("2/6", text(start, R.id.txt_total_exercies).getText().toString());
        // Exercise 11 has no video, so the button shows the toast text and starts no activity.
        start.findViewById(R.id.btn_play_video).performClick();
        assertNull(next(start));
        assertEquals(start.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
        start.findViewById(R.id.back_exercies).performClick();
        assertEquals("1/6", text(start, R.id.txt_total_exercies).getText().toString());

        // The background player is read by reflection; each btn_rings click toggles it between
        // paused and playing.
        MediaPlayer music = (MediaPlayer) field(start, "backgroundMusic");
        assertTrue(music.isPlaying());
        start.findViewById(R.id.btn_rings).performClick();
        assertFalse(music.isPlaying());
        start.findViewById(R.id.btn_rings).performClick();
        assertTrue(music.isPlaying());

        // Back opens a confirmation dialog: txt_exit closes it and keeps the workout, while
        // txt_confim finishes with result 201.
        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        assertFalse(start.isFinishing());
        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confim).performClick();
        assertTrue(start.isFinishing());
        assertEquals(201, shadowOf(start).getResultCode());
    }

    @Test
    public void restScreenShowsTheNextExerciseAndReturnsAfter90sOrOnSkip() throws Exception {
        // Built through a controller so the workout can be paused once the rest screen starts, as
        // it would be when covered.
        ActivityController<ExerciesStartActivity> workout =
                Robolectric.buildActivity(ExerciesStartActivity.class, startIntent(2, 1)).setup();
        workout.get().findViewById(R.id.btn_done_exercies).performClick();
        Intent rest = next(workout.get());
        workout.pause();
        // Resting after exercise 19 names exercise 11 as the next one, shown on the rest screen as
        // ex_12.
        assertEquals(11, rest.getIntExtra("nextint", 0));
        PauseActivity pause = open(PauseActivity.class, rest);
        assertEquals(pause.getString(R.string.ex_12), text(pause, R.id.txt_name_animation_pause).getText().toString());
        assertNotNull(glided(pause.findViewById(R.id.img_animation_pause)));
        // The rest lasts 90 s: after 60 s the countdown reads "0:0:30" (hours, minutes and
        // seconds, no zero padding), and after 30 s more the screen finishes with result 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("0:0:30", text(pause, R.id.count_down).getText().toString());
        assertFalse(pause.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(pause.isFinishing());
        assertEquals(11, shadowOf(pause).getResultCode());

        // A second rest screen from the same intent finishes at once, with the same result 11,
        // when skipped.
        PauseActivity skipped = open(PauseActivity.class, rest);
        skipped.findViewById(R.id.txt_boqua).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(11, shadowOf(skipped).getResultCode());
    }

    @Test
    public void finishingADayStoresProgressMarksItDoneAndAddsItToTheHistory() {
        // Full path for program 1, age group 0: grid cell 0, then the day screen, then its start
        // button, then the workout.
        ExerciesActivity grid = grid(1, 0);
        cell(grid, R.id.recyclerview_1_4, 0).performClick();
        Intent dayIntent = next(grid);
        ExerciesDayActivity day = open(ExerciesDayActivity.class, dayIntent);
        day.findViewById(R.id.bottom_ex).performClick();
        Intent startIntent = next(day);
        ExerciesStartActivity start = open(ExerciesStartActivity.class, startIntent);
        // below_19 day 1 is [19, 8, 3, 20, 13]: each rest shows the exercise after the current one
        for (int nextId : new int[] {8, 3, 20, 13}) {
            start.findViewById(R.id.btn_done_exercies).performClick();
            Intent rest = next(start);
            assertEquals(nextId, rest.getIntExtra("nextint", 0));
            // Passing result 11 back, as the rest screen does, moves the workout on, so four rests
            // bring the counter from 1/5 to 5/5.
            shadowOf(start).receiveResult(rest, 11, new Intent());
        }
        assertEquals("5/5", text(start, R.id.txt_total_exercies).getText().toString());
        // Done on the last exercise opens the finish dialog instead of a rest; confirming it
        // finishes the workout with result 114.
        start.findViewById(R.id.btn_done_exercies).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_ex_dialog).performClick();
        assertEquals(114, shadowOf(start).getResultCode());

        // Only program 1's key advances (0 to 1). The first history entry is titled with today's
        // date string and lists the finished day as "1".
        assertEquals(1, prefs.getInt("start", 0));
        assertEquals(0, prefs.getInt("start2", 0));
        ItemGroup today = new Gson().fromJson(prefs.getList("history").get(0), ItemGroup.class);
        assertEquals(ExerciesStartActivity.getToday(), today.getTitle());
        assertEquals(Arrays.asList("1"), today.getItems());
        // Result 114 makes the day screen finish; its result code, passed on to the grid,
        // refreshes cell 0 with the done image and opens day 2 at position 1.
        shadowOf(day).receiveResult(startIntent, 114, new Intent());
        assertTrue(day.isFinishing());
        shadowOf(grid).receiveResult(dayIntent, shadowOf(day).getResultCode(), new Intent());
        assertEquals(View.VISIBLE, cell(grid, R.id.recyclerview_1_4, 0).findViewById(R.id.img_done_time).getVisibility());
        cell(grid, R.id.recyclerview_1_4, 1).performClick();
        assertEquals(2, next(grid).getIntExtra("day", 0));

        // An age is stored before the main screen opens; its history list then shows the stored
        // entry as "Day 1".
        prefs.putInt("age", 20);
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView history = main.findViewById(R.id.recyclerview_history);
        View row = history.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Day 1", text(row, R.id.txt_history_days).getText().toString());
    }

    @Test
    public void secondBlockOfTheOtherProgramReadsItsAgeGroupAndAdvancesStart2() {
        // With start2 at 30, position 2 of program 2's second list is the current cell, and its
        // intent carries day 30.
        prefs.putInt("start2", 30);
        ExerciesActivity grid = grid(2, 1);
        cell(grid, R.id.recyclerview_5_9, 2).performClick();
        Intent dayIntent = next(grid);
        assertEquals(30, dayIntent.getIntExtra("day", 0));
        ExerciesDayActivity day = open(ExerciesDayActivity.class, dayIntent);
        day.findViewById(R.id.bottom_ex).performClick();
        Intent startIntent = next(day);
        // above_19 day 30
        assertEquals(Arrays.asList(4, 15, 12, 2, 17, 8, 3), startIntent.getSerializableExtra("arr_ex"));
        // The day has seven exercises, so finishWorkout clicks next six times before done.
        finishWorkout(open(ExerciesStartActivity.class, startIntent), 7);

        // "start2" moves from 30 to 31 and the history records "31", while program 1's "start"
        // stays 0.
        assertEquals(31, prefs.getInt("start2", 0));
        assertEquals(0, prefs.getInt("start", 0));
        ItemGroup today = new Gson().fromJson(prefs.getList("history").get(0), ItemGroup.class);
        assertEquals(Arrays.asList("31"), today.getItems());
        shadowOf(day).receiveResult(startIntent, 114, new Intent());
        // 113 is passed to the grid as the day screen's result; the finished cell then shows the
        // done image and position 3 takes the current color.
        shadowOf(grid).receiveResult(dayIntent, 113, new Intent());
        assertEquals(View.VISIBLE, cell(grid, R.id.recyclerview_5_9, 2).findViewById(R.id.img_done_time).getVisibility());
        assertEquals(grid.getColor(R.color.color_Appv2),
                text(cell(grid, R.id.recyclerview_5_9, 3), R.id.item_txt).getCurrentTextColor());
    }

    @Test
    public void thirdBlockOpensDay57AfterExactly56DaysAndAdvancesOneDay() {
        // With start2 at 56, cell 0 of the third list is current and cell 1 is still locked.
        prefs.putInt("start2", 56);
        ExerciesActivity grid = grid(2, 1);
        assertEquals(grid.getColor(R.color.color_Appv2),
                text(cell(grid, R.id.recyclerview_9_21, 0), R.id.item_txt).getCurrentTextColor());
        cell(grid, R.id.recyclerview_9_21, 1).performClick();
        assertNull(next(grid));
        cell(grid, R.id.recyclerview_9_21, 0).performClick();
        Intent dayIntent = next(grid);
        // The cell's intent carries day 56; the workout uses the eight exercises listed below, and
        // finishing moves "start2" to 57 and records "57".
        assertEquals(56, dayIntent.getIntExtra("day", 0));
        ExerciesDayActivity day = open(ExerciesDayActivity.class, dayIntent);
        day.findViewById(R.id.bottom_ex).performClick();
        Intent startIntent = next(day);
        // above_19 day 57 (index 56)
        assertEquals(Arrays.asList(1, 8, 3, 13, 9, 17, 2, 20), startIntent.getSerializableExtra("arr_ex"));
        finishWorkout(open(ExerciesStartActivity.class, startIntent), 8);

        assertEquals(57, prefs.getInt("start2", 0));
        ItemGroup today = new Gson().fromJson(prefs.getList("history").get(0), ItemGroup.class);
        assertEquals(Arrays.asList("57"), today.getItems());
        shadowOf(grid).receiveResult(dayIntent, 113, new Intent());
        assertEquals(View.VISIBLE, cell(grid, R.id.recyclerview_9_21, 0).findViewById(R.id.img_done_time).getVisibility());
        // After the grid gets the result, cell 1 opens with day 57.
        cell(grid, R.id.recyclerview_9_21, 1).performClick();
        assertEquals(57, next(grid).getIntExtra("day", 0));
    }

    /** Skips to the workout's last exercise and finishes the day. */
    private static void finishWorkout(ExerciesStartActivity start, int exercises) {
        // Clicks next exercises - 1 times to reach the last one (7 gives 6 clicks); done there
        // opens the finish dialog directly, with no rest screen.
        for (int i = 1; i < exercises; i++) {
            start.findViewById(R.id.next_exercies).performClick();
        }
        start.findViewById(R.id.btn_done_exercies).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_ex_dialog).performClick();
    }

    private ExerciesActivity grid(int program, int ageGroup) {
        // "keyadapter" picks the program (1 or 2) and "keyget" the age group (0 or 1).
        return open(ExerciesActivity.class, new Intent().putExtra("keyadapter", program).putExtra("keyget", ageGroup));
    }

    private Intent dayIntent(int day, int ageGroup) {
        return new Intent().putExtra("day", day).putExtra("keyget", ageGroup);
    }

    private Intent startIntent(int day, int ageGroup) {
        // Opens the day screen and clicks its start button only to capture the workout intent,
        // which is returned without being launched.
        ExerciesDayActivity dayScreen = open(ExerciesDayActivity.class, dayIntent(day, ageGroup));
        dayScreen.findViewById(R.id.bottom_ex).performClick();
        return next(dayScreen);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible; idling then runs posted work so lists are
        // laid out before tests look up holders.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View cell(Activity activity, int listId, int position) {
        // Pending adapter work must run first: findViewHolderForAdapterPosition gives null for a
        // position that is not laid out, and itemView would then throw.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent next(Activity activity) {
        // Takes the oldest started intent off the shadow's queue, or null when none is left; the
        // locked-cell checks depend on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static TextView text(View view, int id) {
        return view.findViewById(id);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an older one already dismissed, so it must still be showing
        // before its text is read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Glide hands its image to the view from a worker thread: wait for it a little. */
    private static Object glided(ImageView view) throws InterruptedException {
        // At most 100 waits of 20 ms, about 2 s; if no image arrives it returns null and the
        // caller's assertNotNull fails.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return view.getDrawable();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so the field must be declared
        // there; setAccessible allows reading a private one.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
