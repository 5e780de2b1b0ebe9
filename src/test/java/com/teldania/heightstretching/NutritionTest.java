/*
 * Robolectric tests for the nutrition screens: NutritionActivity shows food groups and a daily
 * pick read from a language-specific asset file, builds a selection through each food's dialog,
 * and saves it to DatabaseHelper's nutrition table, while ListNutritionActivity lists saved menus.
 * Helpers open an activity and drain its looper, lay out a RecyclerView so its rows exist, read
 * row texts, and tap a food row and then a dialog button. A saved row joins each food's fields
 * with a trailing ';', as in "Cheese;Eggs;", and the history splits them back. Rows are seeded
 * before opening because the screen decides at startup what to show.
 */
package com.teldania.heightstretching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.UI.ListNutritionActivity;
import com.teldania.heightstretching.UI.NutritionActivity;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.f.Nutrition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Nutrition menu: food groups and daily pick from the assets, the food dialog, the
 * selection, saving (adds a row, or updates today's) and the menu history.
 */
@RunWith(RobolectricTestRunner.class)
public class NutritionTest {

    /**
     * A null intent lets Robolectric build its default launch intent; idling runs work posted
     * during setup.
     */
    private static <T extends Activity> T open(Class<T> c, Intent in) {
        T a = Robolectric.buildActivity(c, in).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Lays out the list (wide enough for every row) and returns its rows. */
    private static List<View> rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Exactly 4000 px wide and at most 4000 px tall, so rows are laid out; a RecyclerView has
        // no children until it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        List<View> out = new ArrayList<>();
        // Only laid-out children are returned, so rows beyond the 4000 px height would be missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static List<String> texts(View root, int listId, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(root, listId)) {
            // Every row must contain textId, or the cast or getText call fails.
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static List<String> foods(Activity a, int listId) {
        return texts(a.getWindow().getDecorView(), listId, R.id.txt_nutrition);
    }

    /** Taps a food and answers its dialog with the given button; returns the dialog. */
    private static Dialog tapFood(Activity a, int listId, int index, int buttonId) {
        // The tapped row opens the food dialog, which becomes the latest dialog; the button press
        // is what the tests check for closing it.
        rows(a.getWindow().getDecorView(), listId).get(index).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(buttonId).performClick();
        return d;
    }

    private static String today() {
        // The pattern the tests expect in saved menu dates: weekday, day, month and year in the
        // default locale.
        return new SimpleDateFormat("EEE/dd/MMM/yyyy").format(Calendar.getInstance().getTime());
    }

    private static DatabaseHelper db() {
        // A new helper each call over the application context opens the same database, so reads
        // see earlier writes.
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static Intent next(Activity a) {
        // Consumes the recorded intent; null means nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mainScreenButtonAndTodaysNutritionCellOpenTheMenu() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btn_nutrition).performClick();
        assertEquals(NutritionActivity.class.getName(), next(main).getComponent().getClassName());
        int[] cells = {R.id.date_su_nutri, R.id.date_mo_nutri, R.id.date_tu_nutri, R.id.date_we_nutri,
                R.id.date_th_nutri, R.id.date_fr_nutri, R.id.date_sa_nutri};
        // DAY_OF_WEEK runs 1 to 7, so day % 7 is tomorrow's cell (Saturday 7 gives 0, Sunday) and
        // day - 1 is today's.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        main.findViewById(cells[(day % 7)]).performClick();
        assertNull(next(main));
        main.findViewById(cells[day - 1]).performClick();
        assertEquals(NutritionActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void foodGroupsAndDailyPickComeFromTheEnglishFile() {
        NutritionActivity a = open(NutritionActivity.class, null);
        List<String> calcium = foods(a, R.id.recyclerview_canxi);
        List<String> protein = foods(a, R.id.recyclerview_protein);
        List<String> vitamin = foods(a, R.id.recyclerview_vitamin);
        // Rows keep the order of the asset file.
        assertEquals(Arrays.asList("Cheese", "Yogurt", "Tofu", "Sardines"), calcium);
        assertEquals(Arrays.asList("Eggs", "Chicken breast", "Salmon", "Black beans"), protein);
        assertEquals(Arrays.asList("Orange", "Carrot", "Spinach", "Broccoli"), vitamin);
        assertEquals(Arrays.asList("Fresh milk", "Water"), foods(a, R.id.recyclerview_sp));
        List<String> pick = foods(a, R.id.recyclerview_random);
        // The pick holds one food from each of the three groups, followed by the two fixed drinks.
        assertEquals(5, pick.size());
        assertTrue(calcium.contains(pick.get(0)));
        assertTrue(protein.contains(pick.get(1)));
        assertTrue(vitamin.contains(pick.get(2)));
        assertEquals(Arrays.asList("Fresh milk", "Water"), pick.subList(3, 5));
        // only the selection shows remove buttons
        View remove = rows(a.getWindow().getDecorView(), R.id.recyclerview_canxi).get(0).findViewById(R.id.btn_remove);
        assertEquals(View.GONE, remove.getVisibility());
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void vietnameseDeviceReadsTheVietnameseFile() {
        NutritionActivity a = open(NutritionActivity.class, null);
        // The vi-rVN qualifier makes the screen read the Vietnamese file, so names and order
        // follow it.
        assertEquals(Arrays.asList("Phô mai", "Sữa chua", "Đậu phụ", "Cá mòi"), foods(a, R.id.recyclerview_canxi));
        assertEquals(Arrays.asList("Sữa tươi", "Nước lọc"), foods(a, R.id.recyclerview_sp));
    }

    @Test
    public void tappingAFoodShowsItsDialogAndAddPutsItInTheSelection() {
        NutritionActivity a = open(NutritionActivity.class, null);
        // Cancel shows the food's name and note, closes the dialog, and adds nothing.
        Dialog d = tapFood(a, R.id.recyclerview_canxi, 1, R.id.btn_dialog_cancel_nutri);
        assertEquals("Yogurt", ((TextView) d.findViewById(R.id.txt_dialog_name_nutri)).getText().toString());
        assertEquals("Calcium and protein, easy to digest.",
                ((TextView) d.findViewById(R.id.txt_dialog_note_nutri)).getText().toString());
        assertFalse(d.isShowing());
        assertTrue(foods(a, R.id.recyclerview_selcet).isEmpty());
        d = tapFood(a, R.id.recyclerview_canxi, 1, R.id.btn_dialog_done_nutri);
        assertFalse(d.isShowing());
        // Index 1 of the drinks list is Water; the selection keeps tap order.
        tapFood(a, R.id.recyclerview_sp, 1, R.id.btn_dialog_done_nutri);
        assertEquals(Arrays.asList("Yogurt", "Water"), foods(a, R.id.recyclerview_selcet));
    }

    @Test
    public void removeButtonTakesThatFoodOutOfTheSelection() {
        NutritionActivity a = open(NutritionActivity.class, null);
        for (int i = 0; i < 3; i++) {
            // Adds Eggs, Chicken breast and Salmon in that order.
            tapFood(a, R.id.recyclerview_protein, i, R.id.btn_dialog_done_nutri);
        }
        // Row 1 is Chicken breast; only rows in the selection show a visible remove button.
        View remove = rows(a.getWindow().getDecorView(), R.id.recyclerview_selcet).get(1).findViewById(R.id.btn_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertEquals(Arrays.asList("Eggs", "Salmon"), foods(a, R.id.recyclerview_selcet));
    }

    @Test
    public void savingWithNoMenuTodayAddsARowAndOpensTheHistory() {
        NutritionActivity a = open(NutritionActivity.class, null);
        // a new user: no menu today, so the done dialog shows and there is no history button
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.layout_thucdon).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_list_histoty).getVisibility());
        // saving an empty selection stores and opens nothing
        a.findViewById(R.id.bottom_nutri).performClick();
        assertNull(next(a));
        assertTrue(db().getAllNutrition().isEmpty());

        tapFood(a, R.id.recyclerview_canxi, 0, R.id.btn_dialog_done_nutri);
        tapFood(a, R.id.recyclerview_protein, 0, R.id.btn_dialog_done_nutri);
        a.findViewById(R.id.bottom_nutri).performClick();
        List<Nutrition> all = db().getAllNutrition();
        assertEquals(1, all.size());
        Nutrition n = all.get(0);
        assertEquals(today(), n.getDate());
        // Each field lists the foods in tap order, every entry ending with ';', and name, note,
        // link and type stay aligned by position.
        assertEquals("Cheese;Eggs;", n.getName());
        assertEquals("Rich in calcium for strong bones.;Complete protein for growth.;", n.getNote());
        assertEquals("cheese;egg;", n.getLink());
        assertEquals("1;3;", n.getType());
        // A successful save empties the selection.
        assertTrue(foods(a, R.id.recyclerview_selcet).isEmpty());

        // the history it opens splits the row back into its foods
        Intent in = next(a);
        assertEquals(ListNutritionActivity.class.getName(), in.getComponent().getClassName());
        // The started intent is passed on so the list screen gets the same extras.
        ListNutritionActivity list = open(ListNutritionActivity.class, in);
        View row = rows(list.getWindow().getDecorView(), R.id.recyclerview_list_thucdon).get(0);
        assertEquals(today(), ((TextView) row.findViewById(R.id.txt_date_histotry)).getText().toString());
        assertEquals(Arrays.asList("Cheese", "Eggs"), texts(row, R.id.recyclerview_history, R.id.txt_nutrition_history));
    }

    @Test
    public void aMenuStoredTodayIsShownAndSavingUpdatesIt() {
        // A row dated today makes the screen start by showing that menu instead of the picking
        // dialog.
        db().addNutrition(new Nutrition(0, today(), "Cheese;", "n;", "cheese;", "1;"));
        NutritionActivity a = open(NutritionActivity.class, null);
        // Null means no dialog was shown at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_thucdon).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_list_histoty).getVisibility());
        View row = rows(a.getWindow().getDecorView(), R.id.recyclerview_tomorow).get(0);
        assertEquals(today(), ((TextView) row.findViewById(R.id.txt_date_histotry)).getText().toString());
        assertEquals(Arrays.asList("Cheese"), texts(row, R.id.recyclerview_history, R.id.txt_nutrition_history));

        // Edit hides the shown menu and returns to picking.
        a.findViewById(R.id.btn_edit_nutrition).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.layout_thucdon).getVisibility());
        tapFood(a, R.id.recyclerview_vitamin, 0, R.id.btn_dialog_done_nutri);
        a.findViewById(R.id.bottom_nutri).performClick();
        List<Nutrition> all = db().getAllNutrition();
        // The save updates today's row in place: there is still one row, and its fields now hold
        // only the new food.
        assertEquals(1, all.size());
        assertEquals("Orange;", all.get(0).getName());
        assertEquals("orange;", all.get(0).getLink());
        assertEquals(ListNutritionActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void historyButtonOpensTheListOfEverySavedMenu() {
        // Three rows are stored in this order, all on days other than today, and the list is
        // expected in the same order.
        db().addNutrition(new Nutrition(0, "Mon/01/Jan/2024", "Cheese;Orange;", "a;b;", "cheese;orange;", "1;4;"));
        db().addNutrition(new Nutrition(0, "Tue/02/Jan/2024", "Water;", "c;", "water;", "6;"));
        // a saved food whose image is not among the assets still shows its name
        db().addNutrition(new Nutrition(0, "Wed/03/Jan/2024", "Tea;Orange;", "d;b;", "tea;orange;", "6;4;"));
        NutritionActivity a = open(NutritionActivity.class, null);
        // no menu today (done dialog), but saved menus: the history button shows
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_list_histoty).getVisibility());
        a.findViewById(R.id.btn_list_histoty).performClick();
        Intent in = next(a);
        assertEquals(ListNutritionActivity.class.getName(), in.getComponent().getClassName());

        ListNutritionActivity list = open(ListNutritionActivity.class, in);
        View root = list.getWindow().getDecorView();
        assertEquals(Arrays.asList("Mon/01/Jan/2024", "Tue/02/Jan/2024", "Wed/03/Jan/2024"),
                texts(root, R.id.recyclerview_list_thucdon, R.id.txt_date_histotry));
        List<View> rows = rows(root, R.id.recyclerview_list_thucdon);
        assertEquals(Arrays.asList("Cheese", "Orange"), texts(rows.get(0), R.id.recyclerview_history, R.id.txt_nutrition_history));
        assertEquals(Arrays.asList("Water"), texts(rows.get(1), R.id.recyclerview_history, R.id.txt_nutrition_history));
        assertEquals(Arrays.asList("Tea", "Orange"), texts(rows.get(2), R.id.recyclerview_history, R.id.txt_nutrition_history));
    }
}
