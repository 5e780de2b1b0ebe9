/*
 * Shows the exercises of one program day and launches either the whole routine or a single
 * exercise. onCreate loads the "list" array from a JSON asset chosen by the "keyget" extra and
 * takes the entry indexed by the "day" extra. It then fills three parallel lists: exercise
 * numbers, icons read from assets, and TitledEntry rows built from the day's "repeat" count and a
 * string-resource title. The rows feed an OptionDayAdapter, whose taps come back to onDayClick.
 * The finish button, the back press and the end of ExerciesStartActivity each finish this screen
 * with a result for the caller.
 */
package com.teldania.heightstretching.UI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.adapter.OptionDayAdapter;
import com.teldania.heightstretching.f.DrawableWrapper;
import com.teldania.heightstretching.f.TitledEntry;
import com.teldania.heightstretching.ads.AdHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciesDayActivity extends AppCompatActivity implements View.OnClickListener, OptionDayAdapter.OptionDayClickListener {

    private RelativeLayout bottomBar;
    private JSONArray daysArray;
    private JSONObject dayJson, currentDay;
    private RecyclerView recyclerView;
    private InputStream inputStream;
    private String title;
    private JSONArray exerciseIds;
    private ArrayList<TitledEntry> dayItems = new ArrayList<>();
    private ArrayList<DrawableWrapper> icons = new ArrayList<>();
    private ArrayList<Integer> exerciseNumbers = new ArrayList<>();
    private int position, repeatCount, key, keyAdapter;
    private int ageGroup;
    private String pushTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercies_day);
        // ageGroup must be set before loadDayList, because readJsonAsset picks the file from it;
        // loadDayList must in turn run before loadDay, which reads daysArray.
        ageGroup = getIntent().getIntExtra("keyget", 0);
        loadDayList();
        try {
            loadDay(getIntent().getIntExtra("day", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setupViews();
        // These extras are read after the adapter is built; they are only needed in onClick, when
        // the bottom bar is tapped.
        pushTag = getIntent().getStringExtra("push");
        position = getIntent().getIntExtra("posison", 0);
        key = getIntent().getIntExtra("key", 0);
        keyAdapter = getIntent().getIntExtra("keyadapter", 0);

    }

    private void setupViews() {
        recyclerView = findViewById(R.id.recyclerview_ex_day);
        bottomBar = findViewById(R.id.bottom_ex);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        OptionDayAdapter adapter = new OptionDayAdapter(dayItems, icons, this, this,new AdHelper(getBaseContext(), this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        bottomBar.setOnClickListener(this);
        findViewById(R.id.btn_finish_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 2 is the same one onBackPressed sends; ExerciesActivity refreshes
                // after request 113 whatever the result code.
                setResult(2, intent);
                finish();
            }
        });
    }

    /**
     * Maps a zero-based exercise number to its one-based string resource, so exercise 4 gets ex_5.
     * The string goes into the title field, which loadDay reads right after the call; numbers
     * outside 0–20 reach the default branch.
     */
    private void setTitleForExercise(int i) {
        int stringResource = 0;
        switch (i + 1) {
            case 1:
                stringResource = R.string.ex_1;
                break;
            case 2:
                stringResource = R.string.ex_2;
                break;
            case 3:
                stringResource = R.string.ex_3;
                break;
            case 4:
                stringResource = R.string.ex_4;
                break;
            case 5:
                stringResource = R.string.ex_5;
                break;
            case 6:
                stringResource = R.string.ex_6;
                break;
            case 7:
                stringResource = R.string.ex_7;
                break;
            case 8:
                stringResource = R.string.ex_8;
                break;
            case 9:
                stringResource = R.string.ex_9;
                break;
            case 10:
                stringResource = R.string.ex_10;
                break;
            case 11:
                stringResource = R.string.ex_11;
                break;
            case 12:
                stringResource = R.string.ex_12;
                break;
            case 13:
                stringResource = R.string.ex_13;
                break;
            case 14:
                stringResource = R.string.ex_14;
                break;
            case 15:
                stringResource = R.string.ex_15;
                break;
            case 16:
                stringResource = R.string.ex_16;
                break;
            case 17:
                stringResource = R.string.ex_17;
                break;
            case 18:
                stringResource = R.string.ex_18;
                break;
            case 19:
                stringResource = R.string.ex_19;
                break;
            case 20:
                stringResource = R.string.ex_20;
                break;
            case 21:
                stringResource = R.string.ex_21;
                break;
            default:
                // Unknown exercise: keep the previous title
                return;
        }
        title = getString(stringResource);
    }

    /**
     * The day value is used directly as a zero-based index into the list array. An index past the
     * end throws JSONException after the three lists were cleared, so onCreate prints it and the
     * screen shows no rows.
     */
    private void loadDay(int day) throws JSONException, IOException {

        InputStream is = null;
        exerciseNumbers.clear();
        icons.clear();
        dayItems.clear();
        // Each pass reads the same index, so after the loop currentDay and exerciseIds hold that
        // day's object and its "array_day" array.
        for (int i = 0; i < daysArray.length(); i++) {
            currentDay = daysArray.getJSONObject(day);
            exerciseIds = currentDay.getJSONArray("array_day");
        }
        for (int i = 0; i < exerciseIds.length(); i++) {
            exerciseNumbers.add(exerciseIds.getInt(i));
        }
        repeatCount = currentDay.getInt("repeat");
        // The lists are filled in step: entry i of icons and of dayItems both describe
        // exerciseNumbers[i], and each TitledEntry keeps the asset folder "imgdata/<number>" as
        // its path.
        for (int i = 0; i < exerciseNumbers.size(); i++) {
            setTitleForExercise(exerciseNumbers.get(i));
            try {
                is = getAssets().open("imgdata/" + exerciseNumbers.get(i) + "/icon.png");
            } catch (IOException e) {
                // A missing icon leaves the stream null rather than skipping the entry, so the
                // lists stay aligned.
                e.printStackTrace();
                is = null;
            }
            Drawable icon = Drawable.createFromStream(is, null);
            if (is != null) is.close();
            icons.add(new DrawableWrapper(icon));
            dayItems.add(new TitledEntry(repeatCount, title, "imgdata/" + exerciseNumbers.get(i)));
        }
    }

    /**
     * Parses the whole asset into dayJson and keeps its "list" array; a parse failure is printed
     * and leaves daysArray unset.
     */
    public void loadDayList() {
        exerciseNumbers.clear();
        try {

            dayJson = new JSONObject(readJsonAsset());

            daysArray = dayJson.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String readJsonAsset() {
        try {
            // Only ageGroup values 0 and 1 open a file; any other value leaves inputStream as it
            // was.
            switch (ageGroup) {
                case 0:
                    inputStream = getAssets().open("qr/below_19.json");
                    break;
                case 1:
                    inputStream = getAssets().open("qr/above_19.json");
                    break;
            }
            // The whole asset is read in one call into a buffer sized by available(), then decoded
            // as UTF-8; an I/O error returns null to loadDayList.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 114 is the full routine; whatever its result code, this screen closes and
        // reports 113 to the grid screen.
        if (requestCode == 114) {
            Intent i = new Intent();
            setResult(113, i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is overridden so the caller receives result 2, the same as the finish button.
        Intent intent = new Intent();
        setResult(2, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_ex) {
            Intent intent = new Intent(this, ExerciesStartActivity.class);
            // Forwards the built rows, the exercise numbers and the push, posison, key and
            // keyadapter extras received from the grid screen, all unchanged.
            intent.putExtra("arr_day", dayItems);
            intent.putExtra("arr_ex", exerciseNumbers);
            intent.putExtra("push", pushTag);
            intent.putExtra("posison", position);
            intent.putExtra("key", key);
            intent.putExtra("keyadapter", keyAdapter);
            startActivityForResult(intent, 114);
        }
    }

    @Override
    public void onDayClick(int position, String titleID, String title, int repeat) {
        Intent intent = new Intent(this, OneExerciesStartActivity.class);
        intent.putExtra("path", titleID);
        intent.putExtra("name", title);
        intent.putExtra("repeat", repeat);
        startActivity(intent);
    }
}
