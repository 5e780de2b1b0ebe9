/*
 * Lets the user build a plan from twenty exercises, then shows the saved plan as a day list.
 * onCreate reads the plan id and repeat count from the launching intent and looks the id up in
 * DatabaseHelper. With no saved rows it shows the selectable list; otherwise it hides that list
 * and shows the saved exercises through loadPlan and loadDays. Tapping done stores the chosen
 * positions as one ';'-separated string under the plan id and reloads. The start button sends on
 * exerciseIds and dayItems, which loading fills, and tapping a day opens that single exercise.
 */
package com.teldania.heightstretching.UI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.adapter.OptionDayAdapter;
import com.teldania.heightstretching.adapter.OptionDayCreatAdapter;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.f.DrawableWrapper;
import com.teldania.heightstretching.f.FlaggedItem;
import com.teldania.heightstretching.f.SavedPlan;
import com.teldania.heightstretching.f.TitledEntry;
import com.teldania.heightstretching.ads.AdHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class OptionCreatExActivity extends AppCompatActivity implements OptionDayCreatAdapter.SelectionListener, View.OnClickListener, OptionDayAdapter.OptionDayClickListener {
    private RecyclerView dayList;
    private RecyclerView optionList;
    private ImageView startButton;
    private ImageView doneButton;
    private OptionDayCreatAdapter exerciseAdapter;
    private RelativeLayout hiddenLayout;
    /**
     * Read from the "repeat" extra, 0 when absent, and copied into every option and day item.
     */
    private int repeatCount;
    private String exerciseName;
    private DatabaseHelper planDatabase;
    /**
     * Ids of the saved plan's exercises, parsed from the stored string and sent as "arr_ex" when
     * the plan starts.
     */
    private ArrayList<Integer> exerciseIds = new ArrayList();
    private ArrayList<FlaggedItem> optionItems = new ArrayList();
    private ArrayList<DrawableWrapper> optionImages = new ArrayList();
    private ArrayList<SavedPlan> plans = new ArrayList();
    private ArrayList<Integer> dayIds = new ArrayList();
    private ArrayList<TitledEntry> dayItems = new ArrayList();
    private ArrayList<DrawableWrapper> dayImages = new ArrayList();
    /**
     * Key under which the selection is saved and looked up; taken from the "id" extra, 0 when
     * absent.
     */
    private int planId;

    private void initViews() {
        this.optionList = findViewById(R.id.recyclerview_option_ex);
        this.dayList = findViewById(R.id.recyclerview_creat_day);
        this.doneButton = findViewById(R.id.btn_done_creat);
        this.hiddenLayout = findViewById(R.id.lay_out_view_gone);
        this.startButton = findViewById(R.id.btn_start_new_ex);
        this.doneButton.setOnClickListener(this);
        this.startButton.setOnClickListener(this);
        // The select button only closes this screen and saves nothing.
        findViewById(R.id.btn_ex_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionCreatExActivity.this.finish();
            }
        });
    }

    /**
     * Sets exerciseName from the one-based value i+1, so i = 0 gives ex_1 and i = 20 gives ex_21.
     * Any other i leaves exerciseName as it was, so the caller keeps the previous item's name.
     */
    private void loadExerciseName(int i) {
        if (i + 1 == 1) {
            this.exerciseName = getString(R.string.ex_1);
            return;
        }
        if (i + 1 == 2) {
            this.exerciseName = getString(R.string.ex_2);
            return;
        }
        if (i + 1 == 3) {
            this.exerciseName = getString(R.string.ex_3);
            return;
        }
        if (i + 1 == 4) {
            this.exerciseName = getString(R.string.ex_4);
            return;
        }
        if (i + 1 == 5) {
            this.exerciseName = getString(R.string.ex_5);
            return;
        }
        if (i + 1 == 6) {
            this.exerciseName = getString(R.string.ex_6);
            return;
        }
        if (i + 1 == 7) {
            this.exerciseName = getString(R.string.ex_7);
            return;
        }
        if (i + 1 == 8) {
            this.exerciseName = getString(R.string.ex_8);
            return;
        }
        if (i + 1 == 9) {
            this.exerciseName = getString(R.string.ex_9);
            return;
        }
        if (i + 1 == 10) {
            this.exerciseName = getString(R.string.ex_10);
            return;
        }
        if (i + 1 == 11) {
            this.exerciseName = getString(R.string.ex_11);
            return;
        }
        if (i + 1 == 12) {
            this.exerciseName = getString(R.string.ex_12);
            return;
        }
        if (i + 1 == 13) {
            this.exerciseName = getString(R.string.ex_13);
            return;
        }
        if (i + 1 == 14) {
            this.exerciseName = getString(R.string.ex_14);
            return;
        }
        if (i + 1 == 15) {
            this.exerciseName = getString(R.string.ex_15);
            return;
        }
        if (i + 1 == 16) {
            this.exerciseName = getString(R.string.ex_16);
            return;
        }
        if (i + 1 == 17) {
            this.exerciseName = getString(R.string.ex_17);
            return;
        }
        if (i + 1 == 18) {
            this.exerciseName = getString(R.string.ex_18);
            return;
        }
        if (i + 1 == 19) {
            this.exerciseName = getString(R.string.ex_19);
        } else if (i + 1 == 20) {
            this.exerciseName = getString(R.string.ex_20);
        } else if (i + 1 == 21) {
            this.exerciseName = getString(R.string.ex_21);
        }
    }

    /**
     * Splits the stored id string on ';' and parses each piece. With "3;7;", split drops the
     * trailing empty piece, so loadDays gets ids 3 and 7. A piece that is not a number throws
     * NumberFormatException.
     */
    private void loadDaysFromString(String rawString) {
        ArrayList<Integer> rawList = new ArrayList();
        ArrayList<String> rawStrings = new ArrayList(Arrays.asList(rawString.split(";")));
        for (int i = 0; i < rawStrings.size(); i++) {
            rawList.add(Integer.parseInt(rawStrings.get(i)));
        }
        loadDays(rawList);
    }

    /**
     * Builds the twenty selectable exercises in order. Item k uses the asset folder imgdata/(k+1)
     * and the name for index k+1, and every item starts unselected.
     */
    private void loadOptions() {
        this.exerciseIds.clear();
        this.optionImages.clear();
        this.optionItems.clear();
        int postion = 0;
        // Runs twenty times: postion is set to pathId at the end, so it steps 0 to 19 while pathId
        // 1 to 20 names the asset folder.
        while (postion < 20) {
            InputStream ims = null;
            int pathId = postion + 1;
            loadExerciseName(pathId);
            try {
                ims = getAssets().open("imgdata/" + pathId + "/icon.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // optionImages and optionItems are appended in step, so index k in one matches index k
            // in the other for the adapter.
            this.optionImages.add(new DrawableWrapper(Drawable.createFromStream(ims, null)));
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.optionItems.add(new FlaggedItem(this.repeatCount, this.exerciseName, "imgdata/" + pathId, false));
            postion = pathId;
        }
    }

    /**
     * Rebuilds the saved-day list from exercise ids in the order they were stored. Each id chooses
     * both the name and the asset folder imgdata/<id>. The ids are the one-based positions from
     * getSelectedPositions, so item k of loadOptions comes back as id k+1, with its folder and name.
     */
    public void loadDays(ArrayList<Integer> checkedItems) {
        this.dayIds.clear();
        this.dayImages.clear();
        this.dayItems.clear();
        int i = 0;
        // Builds one day entry per stored id, in stored order, so a repeated id gives a repeated
        // entry.
        while (i < checkedItems.size()) {
            InputStream ims = null;
            int postion = i + 1;
            loadExerciseName(checkedItems.get(i));
            try {
                ims = getAssets().open("imgdata/" + checkedItems.get(i) + "/icon.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.dayImages.add(new DrawableWrapper(Drawable.createFromStream(ims, null)));
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.dayItems.add(new TitledEntry(this.repeatCount, this.exerciseName, "imgdata/" + checkedItems.get(i)));
            // A new adapter is attached after every entry, so the last one shows the whole list.
            // An empty id list attaches none and leaves any previous adapter in place.
            this.dayList.setAdapter(new OptionDayAdapter(this.dayItems, this.dayImages, this, this, new AdHelper(getBaseContext(), this)));
            i = postion;
        }
    }

    /**
     * Reloads the saved rows for id and switches to the day view. At least one row must exist,
     * because the first row's id string is read before the size check; that string builds the day
     * list.
     */
    public void loadPlan(int id) {
        this.plans.clear();
        this.plans.addAll(this.planDatabase.getSelectionsByKey(id));
        loadDaysFromString(this.plans.get(0).getExerciseIds());
        if (this.plans.size() > 0) {
            for (int i = 0; i < this.plans.size(); i++) {
                // Hides the option list and shows the day layout; doing this once per row has the
                // same effect as doing it once.
                this.optionList.setVisibility(View.GONE);
                this.hiddenLayout.setVisibility(View.VISIBLE);
            }
        }
        ArrayList<String> rawStrings = new ArrayList();
        // Each pass replaces rawStrings, so only the last row's ids reach exerciseIds. The list is
        // appended to here and not cleared.
        for (int i2 = 0; i2 < this.plans.size(); i2++) {
            rawStrings = new ArrayList(Arrays.asList(this.plans.get(i2).getExerciseIds().split(";")));
        }
        for (int j = 0; j < rawStrings.size(); j++) {
            this.exerciseIds.add(Integer.parseInt(rawStrings.get(j)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done_creat:
                // Returns the positions the adapter marks as selected. An empty list saves nothing
                // and leaves the screen as it is.
                ArrayList<Integer> checkedItems = this.exerciseAdapter.getSelectedPositions();
                if (checkedItems.size() > 0) {
                    // Selected exercise positions are stored as a ';'-separated list
                    String selectedExercises = "";
                    Iterator it = checkedItems.iterator();
                    while (it.hasNext()) {
                        // Every id is followed by ';', so positions 2 and 5 become "2;5;".
                        // loadDaysFromString later drops the empty piece after the last ';'.
                        selectedExercises = selectedExercises + it.next() + ";";
                    }
                    this.planDatabase.addSelection(new SavedPlan(0, selectedExercises, this.planId));
                    // Reloading right after saving switches the screen to the saved-day view for
                    // the same plan id, and the done button goes as it does for a saved plan.
                    this.doneButton.setVisibility(View.GONE);
                    loadPlan(this.planId);
                    return;
                }
                return;
            case R.id.btn_start_new_ex:
                // Starts the plan with the day items and exercise ids loaded from the saved plan.
                // Before any plan is saved, both lists are empty.
                Intent intent = new Intent(this, ExerciesStartActivity.class);
                intent.putExtra("arr_day", this.dayItems);
                intent.putExtra("arr_ex", this.exerciseIds);
                // These numeric extras and request code 119 are fixed values.
                intent.putExtra("push", 7);
                intent.putExtra("posison", 0);
                intent.putExtra("key", 5);
                intent.putExtra("keyadapter", 15);
                // Forwards the "name" extra this screen was started with, unchanged, which may be
                // null.
                intent.putExtra("name", getIntent().getStringExtra("name"));
                startActivityForResult(intent, 119);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_creat_ex);
        this.planDatabase = new DatabaseHelper(this);
        initViews();
        this.repeatCount = getIntent().getIntExtra("repeat", 0);
        this.planId = getIntent().getIntExtra("id",0);
        // The saved rows must be loaded before the branch below, which picks the view from how
        // many there are.
        this.plans.addAll(this.planDatabase.getSelectionsByKey(this.planId));
        // Options are built in both branches, so the selectable list is ready either way.
        loadOptions();
        if (this.plans.size() > 0) {
            this.doneButton.setVisibility(View.GONE);
            this.optionList.setVisibility(View.GONE);
            this.hiddenLayout.setVisibility(View.VISIBLE);
            // loadPlan already fills exerciseIds; they are cleared before the loop below reads
            // the same ids again, so each id appears once.
            loadPlan(this.planId);
            this.exerciseIds.clear();
            ArrayList<String> rawStrings = new ArrayList();
            for (int i = 0; i < this.plans.size(); i++) {
                rawStrings = new ArrayList(Arrays.asList(this.plans.get(i).getExerciseIds().split(";")));
            }
            for (int j = 0; j < rawStrings.size(); j++) {
                this.exerciseIds.add(Integer.parseInt(rawStrings.get(j)));
            }
        } else {
            this.doneButton.setVisibility(View.VISIBLE);
            this.optionList.setVisibility(View.VISIBLE);
            this.hiddenLayout.setVisibility(View.GONE);
        }
        // The option adapter is created even when the saved view is shown, because the done
        // handler reads exerciseAdapter.
        this.optionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.dayList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.exerciseAdapter = new OptionDayCreatAdapter(this.optionItems, this, this.optionImages, this, new AdHelper(getBaseContext(), this));
        this.optionList.setAdapter(this.exerciseAdapter);
    }

    /**
     * Forwards the clicked day's values to the single-exercise screen. The "path" extra takes the
     * path parameter and the "name" extra takes name, exactly as they are passed in.
     */
    @Override
    public void onDayClick(int position, String path, String name, int repeat) {
        Intent intent = new Intent(this, OneExerciesStartActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("repeat", repeat);
        startActivity(intent);
    }
}
