/*
 * Lists twenty built-in exercises, each read from a numbered assets folder, and lets the user
 * create custom exercises stored through DatabaseHelper. loadExerciseData fills two parallel lists
 * that initViews passes to an OptionDayAdapter, so it must run first. onDayClick starts
 * OneExerciesStartActivity with the exercise's folder path and name. Saving a new exercise, or
 * pressing the list button, opens ListNewCreatExActivity with keycheck 1. The list button is
 * visible only while the database holds at least one custom exercise.
 */
package com.teldania.heightstretching.UI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.adapter.OptionDayAdapter;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.ads.AdHelper;
import com.teldania.heightstretching.f.CustomExercise;
import com.teldania.heightstretching.f.DrawableWrapper;
import com.teldania.heightstretching.f.TitledEntry;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ListExerciesActivity extends AppCompatActivity implements OptionDayAdapter.OptionDayClickListener, View.OnClickListener {


    /**
     * Opened in onCreate. It is used both to decide the list button's visibility and to save new
     * exercises from the dialog.
     */
    private DatabaseHelper exerciseDb;

    private int exerciseId;
    private String exerciseName;

    private ArrayList<Integer> idWeek = new ArrayList<>();
    /**
     * exerciseItems and icons are filled in step, so index i in one matches index i in the other.
     */
    private ArrayList<TitledEntry> exerciseItems = new ArrayList<>();
    private ArrayList<DrawableWrapper> icons = new ArrayList<>();
    /**
     * Set once in onCreate and used as the default date text in the create dialog.
     */
    private String currentDate;
    private TextView createExButton;
    private RecyclerView exerciseList;
    private ImageView newExerciseButton;

    /**
     * Reassigned in onCreate from the database; only its size is read in this class.
     */
    ArrayList<CustomExercise> exercies = new ArrayList<>();
    private void initViews() {
        exerciseList = findViewById(R.id.recyclerview_list_all);
        exerciseList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));


        OptionDayAdapter optionDayAdapter = new OptionDayAdapter(exerciseItems, icons,
                this, this, new AdHelper(getBaseContext(), this));
        exerciseList.setAdapter(optionDayAdapter);

        createExButton = findViewById(R.id.btn_creat_ex_data);
        // Both buttons share onClick below, which branches on the view id.
        createExButton.setOnClickListener(this);
        newExerciseButton = findViewById(R.id.btn_list_ex_cr);
        newExerciseButton.setOnClickListener(this);
    }

    /**
     * The week argument is not used. The three lists are cleared first so a repeat call does not
     * duplicate items. Exercise i uses folder imgdata/(i+1) and that folder's name, for example
     * i=0 uses imgdata/1 and ex_2, as the programs do.
     */
    private void loadExerciseData(int week) {
        idWeek.clear();
        icons.clear();
        exerciseItems.clear();
        // A fixed count of 20 exercises, with asset folders imgdata/1 through imgdata/20.
        for (int i=0; i < 20; i++) {
            int pathId = i + 1;

            // Called first because it sets the exerciseName field, which the TitledEntry below
            // reads.
            loadExerciseName(pathId);
            InputStream ims = null;
            // If the icon file cannot be opened, the stack trace is printed and ims stays null, so
            // the close step below is skipped.
            try {
                ims = getAssets().open("imgdata/"+pathId+"/icon.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable icon = Drawable.createFromStream(ims, null);
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An entry is added even when ims was null, which keeps icons and exerciseItems the
            // same length.
            icons.add(new DrawableWrapper(icon));

            // The third argument is the folder path without a trailing slash, for example
            // "imgdata/3" when i is 2.
            exerciseItems.add(new TitledEntry(exerciseId, exerciseName , "imgdata/"+pathId+""));
        }

    }

    /**
     * Sets the exerciseName field rather than returning it. The index is shifted to start at 1;
     * case 1 is never reached from the loop, which passes 1 to 20.
     */
    private void loadExerciseName(int i) {
        // So the loop's last value, 20, selects ex_21. A value that falls outside 1 to 21 after
        // the shift leaves exerciseName unchanged.
        i = i + 1;

        switch (i) {
            case 1 :
                exerciseName = getString(R.string.ex_1);

                break;

            case 2 :
                exerciseName = getString(R.string.ex_2);

                break;
            case 3 :
                exerciseName = getString(R.string.ex_3);

                break;
            case 4 :
                exerciseName = getString(R.string.ex_4);

                break;
            case 5 :
                exerciseName = getString(R.string.ex_5);

                break;
            case 6 :
                exerciseName = getString(R.string.ex_6);

                break;
            case 7 :
                exerciseName = getString(R.string.ex_7);

                break;
            case 8 :
                exerciseName = getString(R.string.ex_8);

                break;
            case 9 :
                exerciseName = getString(R.string.ex_9);

                break;
            case 10 :
                exerciseName = getString(R.string.ex_10);

                break;
            case 11 :
                exerciseName = getString(R.string.ex_11);

                break;
            case 12 :
                exerciseName = getString(R.string.ex_12);

                break;
            case 13 :
                exerciseName = getString(R.string.ex_13);

                break;
            case 14 :
                exerciseName = getString(R.string.ex_14);

                break;
            case 15 :
                exerciseName = getString(R.string.ex_15);

                break;
            case 16 :
                exerciseName = getString(R.string.ex_16);

                break;
            case 17 :
                exerciseName = getString(R.string.ex_17);

                break;
            case 18 :
                exerciseName = getString(R.string.ex_18);

                break;
            case 19 :
                exerciseName = getString(R.string.ex_19);

                break;
            case 20 :
                exerciseName = getString(R.string.ex_20);

                break;
            case 21:
                exerciseName = getString(R.string.ex_21);

                break;

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_exercies);
        exerciseDb = new DatabaseHelper(ListExerciesActivity.this);

        final Calendar calendar = Calendar.getInstance();
        // The pattern gives a two-digit day, the month abbreviation in the default locale and a
        // four-digit year, separated by slashes.
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MMM/yyyy");
        currentDate = formatDate.format(calendar.getTime());
        // Loads before initViews, so the adapter is built on lists that are already filled.
        loadExerciseData(0);
        initViews();


        findViewById(R.id.btn_finish_ex_creat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // show or hide nut + new ex
        exercies = exerciseDb.getAllExercises();
        // Shows the custom-list button only when at least one stored exercise exists.
        if (exercies.size() > 0) {
            newExerciseButton.setVisibility(View.VISIBLE);
        } else {
            newExerciseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDayClick(int position, String pathId, String exName, int repeat) {

        Intent intent = new Intent(ListExerciesActivity.this, OneExerciesStartActivity.class);
        intent.putExtra("path", pathId);
        intent.putExtra("name", exName);
        // The "repeat" extra is always 0 here. Neither the repeat parameter nor position is passed
        // on.
        intent.putExtra("repeat", 0);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_creat_ex_data :

                final Dialog dialog = new Dialog(ListExerciesActivity.this);
                dialog.setContentView(R.layout.dialog_creat_ex);
                // The transparent window background leaves only the layout's own background
                // visible. The window is set to full width, with its height fitted to the content.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                final EditText name = dialog.findViewById(R.id.edt_name);
                final EditText date = dialog.findViewById(R.id.edt_date);
                final EditText repeat = dialog.findViewById(R.id.edt_repeat);
                final RelativeLayout okButton = dialog.findViewById(R.id.btn_ok_ex);
                final RelativeLayout noButton = dialog.findViewById(R.id.btn_no_ex);

                // Prefilled defaults: the name "Default", today's date string and a repeat count
                // of 15.
                name.setText("Default");
                date.setText(currentDate + "");
                repeat.setText("15");

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty or non-integer repeat field keeps the dialog open and saves
                        // nothing.
                        int repeatCount;
                        try {
                            repeatCount = Integer.parseInt(repeat.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The arguments follow the order that onLoveClick in
                        // ListNewCreatExActivity uses: id, name, love, repeat, date. A new
                        // exercise therefore starts with id 0 and love 0. The name and date text
                        // are saved as typed.
                        exerciseDb.addExercise(new CustomExercise(0, name.getText().toString()
                                , 0, repeatCount, date.getText().toString()));
                        // Made visible right away, since the database now holds at least one
                        // exercise, matching the rule in onCreate.
                        newExerciseButton.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(ListExerciesActivity.this, ListNewCreatExActivity.class);
                        // keycheck 1 makes ListNewCreatExActivity load every created exercise
                        // rather than only favorites.
                        intent.putExtra("keycheck", 1);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btn_list_ex_cr :
                // Same target and keycheck as after a save, so this button opens the full list of
                // created exercises.
                Intent intent = new Intent(ListExerciesActivity.this, ListNewCreatExActivity.class);
                intent.putExtra("keycheck", 1);
                startActivity(intent);
                break;
        }
    }
}
