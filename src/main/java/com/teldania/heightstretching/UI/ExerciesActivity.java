/*
 * Shows an 84-day program as three seven-column grids of 28 day indices each (0–27, 28–55, 56–83),
 * and decides which day a tap may open. Progress is a count read from AppPreferences under "start"
 * or "start2", chosen by the "keyadapter" extra, and is passed into every ExerciseGridAdapter.
 * Taps come back through onItemClick with a block key of 1, 2 or 3. An openable day launches
 * ExerciesDayActivity for request 113, and any return from it re-reads progress and rebuilds all
 * three adapters; other days get a "Let's Start" dialog.
 */
package com.teldania.heightstretching.UI;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.adapter.ExerciseGridAdapter;
import com.teldania.heightstretching.f.DrawableWrapper;
import com.teldania.heightstretching.f.TitledEntry;
import com.teldania.heightstretching.ads.AdHelper;
import com.teldania.heightstretching.prefs.AppPreferences;

import java.util.ArrayList;

public class ExerciesActivity extends AppCompatActivity implements ExerciseGridAdapter.OnItemClickListener {

    private RecyclerView week1List, week2List, week3List;
    private ImageView finishButton;
    private ExerciseGridAdapter week1Adapter, week2Adapter, week3Adapter;
    private ArrayList<Integer> days1 = new ArrayList<>();
    private ArrayList<Integer> days2 = new ArrayList<>();
    private ArrayList<Integer> days3 = new ArrayList<>();
    public static ArrayList<TitledEntry> items = new ArrayList<>();
    private ArrayList<DrawableWrapper> icons = new ArrayList<>();
    private int intentKey;
    private String pushTag = "duongnk";
    private int completedDays = 0;
    private AppPreferences prefs;
    private int adapterType;
    private AdHelper adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercies);
        adLoader = new AdHelper(getBaseContext(), this);
        adLoader.loadNativeAd(R.id.my_template);
        adLoader.loadNativeAd(R.id.my_template2);
        // intentKey is only forwarded as "keyget" to the day screen, where it picks which JSON
        // asset holds the day data.
        intentKey = getIntent().getIntExtra("keyget", 0);
        prefs = new AppPreferences(this);
        adapterType = getIntent().getIntExtra("keyadapter", 0);
        // For any keyadapter other than 1 or 2, no preference is read and completedDays stays 0,
        // so only position 0 of the first block can open.
        if (adapterType == 1) {
            completedDays = prefs.getInt("start", 0);
        } else if (adapterType == 2) {
            completedDays = prefs.getInt("start2", 0);
        }
        initViews();
        // The lists hold absolute day indices, 28 per block, which match the offsets of 28 and 56
        // used in onItemClick.
        for (int i1 = 0; i1 < 28; i1++) {
            days1.add(i1);
        }
        for (int i1 = 28; i1 < 56; i1++) {
            days2.add(i1);
        }
        for (int i1 = 56; i1 < 84; i1++) {
            days3.add(i1);
        }
        setupAdapters();
    }

    private void initViews() {
        week1List = findViewById(R.id.recyclerview_1_4);
        finishButton = findViewById(R.id.btn_finish_21w);
        week2List = findViewById(R.id.recyclerview_5_9);
        week3List = findViewById(R.id.recyclerview_9_21);
        week1List.setHasFixedSize(true);
        ((SimpleItemAnimator) week1List.getItemAnimator()).setSupportsChangeAnimations(false);
        week1List.setLayoutManager(new GridLayoutManager(ExerciesActivity.this, 7));
        week2List.setLayoutManager(new GridLayoutManager(ExerciesActivity.this, 7));
        week3List.setLayoutManager(new GridLayoutManager(ExerciesActivity.this, 7));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds new adapters over the same day lists using the current completedDays and pushTag, so
     * calling it again after progress changes replaces the state of all three grids.
     */
    private void setupAdapters() {
        week1Adapter = new ExerciseGridAdapter(days1, this, 1, this, pushTag, completedDays, adapterType);
        week1List.setAdapter(week1Adapter);
        week1Adapter.notifyDataSetChanged();
        week2Adapter = new ExerciseGridAdapter(days2, this, 2, this, pushTag, completedDays, adapterType);
        week2List.setAdapter(week2Adapter);
        week1Adapter.notifyDataSetChanged();
        week3Adapter = new ExerciseGridAdapter(days3, this, 3, this, pushTag, completedDays, adapterType);
        week3List.setAdapter(week3Adapter);
        week1Adapter.notifyDataSetChanged();
    }

    /**
     * Takes an absolute zero-based day index and shows it one-based, so 33 displays "Day34-Let's
     * Start!". Tapping the layout only dismisses the dialog.
     */
    private void showStartDialog(int i) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_click_day);
        TextView text1 = dialog.findViewById(R.id.txt_dialog);
        text1.setText("Day" + (i + 1) + "-Let's Start!");
        RelativeLayout click = dialog.findViewById(R.id.click_dialog);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(int position, int key) {

        items.clear();
        icons.clear();

        if (adapterType == 1) {
            completedDays = prefs.getInt("start", 0);
        } else if (adapterType == 2) {
            completedDays = prefs.getInt("start2", 0);
        }

        if (key == 1) {
            pushTag = "duongnk";
            // Every day up to and including completedDays opens. With completedDays 3, positions
            // 0–3 open, and position 2 sends day 3, because this block passes position + 1 while
            // the other blocks pass position plus their offset.
            if (position <= completedDays) {
                Intent intent = new Intent(this, ExerciesDayActivity.class);
                intent.putExtra("key", 1);
                intent.putExtra("day", position + 1);
                intent.putExtra("push", pushTag);
                intent.putExtra("posison", position);
                intent.putExtra("keyadapter", adapterType);
                intent.putExtra("keyget", intentKey);
                startActivityForResult(intent, 113);
                prefs.putString("week", "Week 1-4");
            } else showStartDialog(position);
        }

        if (key == 2) {
            // The second block unlocks at 28 and opens only position completedDays - 28. With
            // completedDays 30, position 2 opens with day 30, and tapping position 5 shows the
            // dialog for index 33.
            if (completedDays > 27) {
                if (!(position == completedDays-28)) {
                    showStartDialog(position + 28);
                } else {
                    pushTag = "lethanh";
                    Intent intent2 = new Intent(this, ExerciesDayActivity.class);
                    intent2.putExtra("day", position + 28);
                    intent2.putExtra("key", 2);
                    intent2.putExtra("push", pushTag);
                    intent2.putExtra("keyadapter", adapterType);
                    intent2.putExtra("posison", position);
                    intent2.putExtra("keyget", intentKey);
                    startActivityForResult(intent2, 113);
                    prefs.putString("week", "Week 5-9");
                }

            }else {
                showStartDialog(position + 28);
            }
        }
        if (key == 3) {
            // The third block unlocks once completedDays reaches 56 and opens only position
            // completedDays - 56; with completedDays 60 that is position 4.
            if (completedDays > 55) {
                if (!(position == completedDays-56)) {
                    showStartDialog(position + 56);
                } else {
                    pushTag = "2019";
                    Intent intent1 = new Intent(this, ExerciesDayActivity.class);
                    intent1.putExtra("day", position + 56);
                    intent1.putExtra("push", pushTag);
                    intent1.putExtra("keyadapter", adapterType);
                    intent1.putExtra("posison", position);
                    intent1.putExtra("keyget", intentKey);
                    intent1.putExtra("key", 3);
                    startActivityForResult(intent1, 113);
                    prefs.putString("week", "Week 10-21");
                }
            }else {
                showStartDialog(position + 56);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. Any return from the day screen therefore re-reads
        // progress and rebuilds the grids, whether it is result 2 from its finish button or back
        // press, or its relay of 113.
        if (requestCode == 113) {
            if (adapterType == 1) {
                completedDays = prefs.getInt("start", 0);
            } else if (adapterType == 2) {
                completedDays = prefs.getInt("start2", 0);
            }
            setupAdapters();
        }
    }
}
