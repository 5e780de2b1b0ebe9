/*
 * Drives the exercise screens under Robolectric: it builds each activity from an intent, taps its
 * views, and checks both what the screens show and what DatabaseHelper stores. Each screen is
 * reached through the intent the previous one started, read with next(). The row helper forces a
 * layout so that RecyclerView rows exist before their views are read or clicked. Custom exercises
 * are added either straight through DatabaseHelper or through the create dialog. A plan is picked
 * on OptionCreatExActivity and stored as a ';'-separated list, then read back when the screen is
 * opened again.
 */
package com.teldania.heightstretching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.UI.ExerciesStartActivity;
import com.teldania.heightstretching.UI.ListExerciesActivity;
import com.teldania.heightstretching.UI.ListNewCreatExActivity;
import com.teldania.heightstretching.UI.OneExerciesStartActivity;
import com.teldania.heightstretching.UI.OptionCreatExActivity;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.f.CustomExercise;
import com.teldania.heightstretching.f.TitledEntry;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The exercise library, the single-exercise player, custom exercises with favourites and
 * delete, and a custom exercise's plan, driven through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseLibraryTest {
    /**
     * Robolectric gives each test a fresh application, so each test starts on empty app data. The
     * tests that expect zero stored exercises rely on that.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms length and no preparation delay, so the screens'
        // MediaPlayer can be prepared and played without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Opened on the same application as the activities, so it reads and writes the rows the
        // screens use.
        db = new DatabaseHelper(ctx);
    }

    /**
     * Runs create, start, resume and visible on the activity. A null intent gives it a default
     * one.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one, and checks
     * that it targets the expected class.
     */
    private Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Lays the list out tall enough to bind every row, and returns row pos (null when absent). */
    private View row(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        // Running measure and layout again after a tap lets the list apply pending adapter
        // changes, so rows read afterwards show the new data.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 40000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Intent list(int keycheck) {
        // keycheck 1 opens the created-exercises mode and 2 the favourites mode, as the titles and
        // empty texts asserted below show.
        return new Intent(ctx, ListNewCreatExActivity.class).putExtra("keycheck", keycheck);
    }

    @Test
    public void libraryListsTwentyExercisesAndTapOpensPlayer() throws Exception {
        ListExerciesActivity a = open(ListExerciesActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recyclerview_list_all);
        // The library lists 20 built-in exercises before any custom one is stored.
        assertEquals(20, rv.getAdapter().getItemCount());
        // Folder imgdata/N carries the name ex_(N+1), as in the programs' day screen.
        View first = row(a, R.id.recyclerview_list_all, 0);
        assertEquals(a.getString(R.string.ex_2), text(first, R.id.item_name));
        assertEquals(a.getString(R.string.ex_21), text(row(a, R.id.recyclerview_list_all, 19), R.id.item_name));
        // Row 1 holds an ad template, which is expected to be hidden.
        assertEquals(View.GONE, row(a, R.id.recyclerview_list_all, 1).findViewById(R.id.my_template).getVisibility());
        ImageView icon = first.findViewById(R.id.item_img);
        // Waits up to 100 rounds of 20 ms, about 2 seconds, idling the main looper each round so
        // the image delivery posted there runs.
        for (int t = 0; t < 100 && icon.getDrawable() == null; t++) {
            Thread.sleep(20); // Glide hands the icon over from its own thread
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(icon.getDrawable());
        // The created-list button stays hidden while no custom exercise is stored. The create test
        // shows it working once one is stored.
        assertEquals(View.GONE, a.findViewById(R.id.btn_list_ex_cr).getVisibility());

        first.performClick();
        Intent i = next(a, OneExerciesStartActivity.class);
        assertEquals("imgdata/1", i.getStringExtra("path"));
        assertEquals(a.getString(R.string.ex_2), i.getStringExtra("name"));
        // The library passes repeat 0, which the player shows as the name alone.
        assertEquals(0, i.getIntExtra("repeat", -1));
    }

    @Test
    public void playerAnimatesLabelsMutesAndCloses() {
        Intent i = new Intent(ctx, OneExerciesStartActivity.class)
                .putExtra("path", "imgdata/0").putExtra("name", "Cobra").putExtra("repeat", 10);
        OneExerciesStartActivity a = open(OneExerciesStartActivity.class, i);
        // The three frames of imgdata/0 play as a running frame animation on the image's
        // background.
        AnimationDrawable anim = (AnimationDrawable) a.findViewById(R.id.img_start_exercies_one).getBackground();
        assertEquals(3, anim.getNumberOfFrames());
        assertTrue(anim.isRunning());
        // With three frames, the repeat is shown as a count, "x10", before the name.
        assertEquals("x10 Cobra", text(a.getWindow().getDecorView(), R.id.txt_repeat_one));
        assertEquals(View.GONE, a.findViewById(R.id.my_template).getVisibility());

        // The field is read by reflection, so renaming the activity's musicPlayer field breaks
        // this test.
        MediaPlayer mp = ReflectionHelpers.getField(a, "musicPlayer");
        assertTrue(mp.isPlaying());
        // btn_rings_day toggles the music: the first tap pauses it and the second plays it again.
        a.findViewById(R.id.btn_rings_day).performClick();
        assertFalse(mp.isPlaying());
        a.findViewById(R.id.btn_rings_day).performClick();
        assertTrue(mp.isPlaying());
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());

        // One frame is a timed hold; a repeat of 0 shows the name alone.
        i.putExtra("path", "imgdata/2").putExtra("repeat", 30);
        // Reuses the same intent, where putExtra replaces the earlier path and repeat.
        a = open(OneExerciesStartActivity.class, i);
        assertEquals("30s Cobra", text(a.getWindow().getDecorView(), R.id.txt_repeat_one));
        i.putExtra("path", "imgdata/1").putExtra("repeat", 0);
        a = open(OneExerciesStartActivity.class, i);
        assertEquals("Cobra", text(a.getWindow().getDecorView(), R.id.txt_repeat_one));
    }

    @Test
    public void createDialogStoresExerciseAndOpensCreatedList() {
        ListExerciesActivity a = open(ListExerciesActivity.class, null);
        a.findViewById(R.id.btn_creat_ex_data).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and stores nothing.
        d.findViewById(R.id.btn_no_ex).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, db.getAllExercises().size());

        a.findViewById(R.id.btn_creat_ex_data).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_name)).setText("Morning");
        ((EditText) d.findViewById(R.id.edt_repeat)).setText("");
        d.findViewById(R.id.btn_ok_ex).performClick(); // an empty repeat keeps the dialog open
        assertTrue(d.isShowing());
        assertEquals(0, db.getAllExercises().size());
        ((EditText) d.findViewById(R.id.edt_repeat)).setText("12");
        d.findViewById(R.id.btn_ok_ex).performClick();
        assertFalse(d.isShowing());
        ArrayList<CustomExercise> all = db.getAllExercises();
        assertEquals(1, all.size());
        assertEquals("Morning", all.get(0).getName());
        assertEquals(12, all.get(0).getRepeat());
        // A new exercise is stored with getKeyLove 0, so it is not a favourite.
        assertEquals(0, all.get(0).getKeyLove());
        Intent i = next(a, ListNewCreatExActivity.class);
        // Saving goes straight to the created list, with keycheck 1.
        assertEquals(1, i.getIntExtra("keycheck", 0));

        ListNewCreatExActivity list = open(ListNewCreatExActivity.class, i);
        View r = row(list, R.id.recyclerview_creat_db_ex, 0);
        assertEquals("Morning", text(r, R.id.item_new_name));
        // The row shows the date the dialog stored with the exercise.
        assertEquals(all.get(0).getDate(), text(r, R.id.item_new_date));

        // With an exercise stored, the library offers the created list.
        a = open(ListExerciesActivity.class, null);
        a.findViewById(R.id.btn_list_ex_cr).performClick();
        assertEquals(1, next(a, ListNewCreatExActivity.class).getIntExtra("keycheck", 0));
    }

    @Test
    public void createdAndFavouriteModesAndEmptyTexts() {
        ListNewCreatExActivity a = open(ListNewCreatExActivity.class, list(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_size).getVisibility());
        // With nothing stored, each mode shows its own empty text.
        assertEquals(a.getString(R.string.chua_tao_bai_tap_moi), text(a.getWindow().getDecorView(), R.id.txt_size));
        a = open(ListNewCreatExActivity.class, list(2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_size).getVisibility());
        assertEquals(a.getString(R.string.baitap_yeuthich), text(a.getWindow().getDecorView(), R.id.txt_size));

        // The third argument is the favourite flag and the fourth is the repeat, as getKeyLove and
        // getRepeat read them back elsewhere. Only B is a favourite.
        db.addExercise(new CustomExercise(0, "A", 0, 5, "d1"));
        db.addExercise(new CustomExercise(0, "B", 1, 6, "d2"));
        a = open(ListNewCreatExActivity.class, list(1));
        assertEquals(a.getString(R.string.bai_tap_da_tao), text(a.getWindow().getDecorView(), R.id.titl_ex_new));
        assertEquals(View.GONE, a.findViewById(R.id.txt_size).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerview_creat_db_ex)).getAdapter().getItemCount());
        // Row 1 holds a hidden ad template here too.
        assertEquals(View.GONE, row(a, R.id.recyclerview_creat_db_ex, 1).findViewById(R.id.my_template).getVisibility());

        a = open(ListNewCreatExActivity.class, list(2));
        assertEquals(a.getString(R.string.bai_tap_yeu_thich), text(a.getWindow().getDecorView(), R.id.titl_ex_new));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recyclerview_creat_db_ex)).getAdapter().getItemCount());
        // The favourites mode lists only B.
        assertEquals("B", text(row(a, R.id.recyclerview_creat_db_ex, 0), R.id.item_new_name));
    }

    @Test
    public void heartTogglesFavouriteBothWays() {
        db.addExercise(new CustomExercise(0, "A", 0, 5, "d1"));
        ListNewCreatExActivity a = open(ListNewCreatExActivity.class, list(1));
        // The heart tap writes the favourite flag at once. The row is fetched again afterwards,
        // since the list rebinds it.
        row(a, R.id.recyclerview_creat_db_ex, 0).findViewById(R.id.btn_love).performClick();
        assertEquals(1, db.getFavoriteExercises().size());
        View r = row(a, R.id.recyclerview_creat_db_ex, 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.img_love).getVisibility());

        r.findViewById(R.id.btn_love).performClick();
        assertEquals(0, db.getFavoriteExercises().size());
        // Un-hearting clears the flag but keeps the exercise.
        assertEquals(1, db.getAllExercises().size());
        assertEquals(View.GONE, row(a, R.id.recyclerview_creat_db_ex, 0).findViewById(R.id.img_love).getVisibility());

        // Un-hearting in the favourites list drops the row and shows the empty text.
        row(a, R.id.recyclerview_creat_db_ex, 0).findViewById(R.id.btn_love).performClick();
        // A was hearted again just above, so the favourites list opens with one row.
        a = open(ListNewCreatExActivity.class, list(2));
        row(a, R.id.recyclerview_creat_db_ex, 0).findViewById(R.id.btn_love).performClick();
        assertEquals(0, db.getFavoriteExercises().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_size).getVisibility());
        // The emptied list has no row 0, so the helper returns null.
        assertEquals(null, row(a, R.id.recyclerview_creat_db_ex, 0));
    }

    @Test
    public void deleteAsksFirstThenRemovesRow() {
        db.addExercise(new CustomExercise(0, "A", 0, 5, "d1"));
        db.addExercise(new CustomExercise(0, "B", 0, 6, "d2"));
        ListNewCreatExActivity a = open(ListNewCreatExActivity.class, list(1));
        row(a, R.id.recyclerview_creat_db_ex, 0).findViewById(R.id.btn_delete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Answering no closes the dialog and keeps both rows.
        d.findViewById(R.id.btn_no_new).performClick();
        assertFalse(d.isShowing());
        assertEquals(2, db.getAllExercises().size());

        row(a, R.id.recyclerview_creat_db_ex, 0).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_new).performClick();
        assertEquals(1, db.getAllExercises().size());
        // With A deleted, B moves up to position 0.
        assertEquals("B", text(row(a, R.id.recyclerview_creat_db_ex, 0), R.id.item_new_name));

        row(a, R.id.recyclerview_creat_db_ex, 0).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_new).performClick();
        assertEquals(0, db.getAllExercises().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_size).getVisibility());
        // Deleting the last row brings back the empty text.
        assertEquals(null, row(a, R.id.recyclerview_creat_db_ex, 0));
    }

    @Test
    public void planIsPickedSavedShownStartedAndReadBack() {
        db.addExercise(new CustomExercise(0, "Morning", 0, 12, "d1"));
        ListNewCreatExActivity list = open(ListNewCreatExActivity.class, list(1));
        // Tapping a created exercise opens its plan screen with that exercise's id. The id is read
        // from the database rather than assumed.
        row(list, R.id.recyclerview_creat_db_ex, 0).performClick();
        Intent opt = next(list, OptionCreatExActivity.class);
        int id = db.getAllExercises().get(0).getId();
        assertEquals(id, opt.getIntExtra("id", -1));

        OptionCreatExActivity a = open(OptionCreatExActivity.class, opt);
        // The plan section stays hidden until a plan is saved.
        assertEquals(View.GONE, a.findViewById(R.id.lay_out_view_gone).getVisibility());
        String[] picked = new String[3];
        // Rows 1, 4 and 8 are picked, and each is saved as its position plus one, giving "2;5;9;".
        int[] rows = {1, 4, 8};
        for (int k = 0; k < 3; k++) {
            View r = row(a, R.id.recyclerview_option_ex, rows[k]);
            picked[k] = text(r, R.id.item_name_view_select);
            r.performClick();
        }
        assertEquals(View.GONE, row(a, R.id.recyclerview_option_ex, 1).findViewById(R.id.my_template).getVisibility());
        a.findViewById(R.id.btn_done_creat).performClick();
        assertEquals("2;5;9;", db.getSelectionsByKey(id).get(0).getExerciseIds());
        // After saving, the plan section shows and both the picker list and the done button hide.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_out_view_gone).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recyclerview_option_ex).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_done_creat).getVisibility());
        for (int k = 0; k < 3; k++) {
            // The plan rows show the picked names in the same order.
            assertEquals(picked[k], text(row(a, R.id.recyclerview_creat_day, k), R.id.item_name));
        }

        a.findViewById(R.id.btn_start_new_ex).performClick();
        Intent run = next(a, ExerciesStartActivity.class);
        // The workout gets the ids as an integer list and, for each exercise, a title and a
        // folder. The second pick, row 4, maps to imgdata/5.
        assertEquals(Arrays.asList(2, 5, 9), run.getSerializableExtra("arr_ex"));
        ArrayList<TitledEntry> days = (ArrayList<TitledEntry>) run.getSerializableExtra("arr_day");
        assertEquals("imgdata/5", days.get(1).getSubtitle());
        assertEquals(picked[1], days.get(1).getTitle());
        assertEquals(15, run.getIntExtra("keyadapter", 0));
        ExerciesStartActivity workout = open(ExerciesStartActivity.class, run);
        // The workout screen is titled with the custom exercise's name.
        assertEquals("Morning", text(workout.getWindow().getDecorView(), R.id.name_ex));

        // Opened again, the stored "2;5;9;" is read back into the plan list.
        a = open(OptionCreatExActivity.class, opt);
        // Reopening finds the stored plan, so the screen opens in its saved state with the done
        // button hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_done_creat).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_out_view_gone).getVisibility());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerview_creat_day)).getAdapter().getItemCount());
        a.findViewById(R.id.btn_start_new_ex).performClick();
        assertEquals(Arrays.asList(2, 5, 9), next(a, ExerciesStartActivity.class).getSerializableExtra("arr_ex"));
        // Tapping a plan row plays that one exercise, with the custom exercise's repeat of 12.
        row(a, R.id.recyclerview_creat_day, 2).performClick();
        Intent one = next(a, OneExerciesStartActivity.class);
        assertEquals("imgdata/9", one.getStringExtra("path"));
        assertEquals(picked[2], one.getStringExtra("name"));
        assertEquals(12, one.getIntExtra("repeat", 0));
    }
}
