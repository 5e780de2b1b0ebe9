/*
 * Shows every saved nutrition record as a vertical list, with a native ad above it and a back
 * button. onCreate loads the ad into the template view, reads all records from the database into
 * historyItems, and gives that list to a HistoryAdapter. The back button only finishes the
 * activity.
 */
package com.teldania.heightstretching.UI;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.adapter.HistoryAdapter;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.f.Nutrition;

import java.util.ArrayList;

public class ListNutritionActivity extends AppCompatActivity {

    private RecyclerView historyList;
    private DatabaseHelper database;

    /**
     * The adapter is handed this same list object, so its contents are what the RecyclerView
     * draws.
     */
    private ArrayList<Nutrition> historyItems = new ArrayList<>();
    com.teldania.heightstretching.ads.AdHelper adHelper;

    // Load quảng cáo
    private void loadTemplateAd() {
        adHelper = new com.teldania.heightstretching.ads.AdHelper(getBaseContext(), ListNutritionActivity.this);
        adHelper.loadNativeAd(R.id.my_template);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_nutrition);
        loadTemplateAd();
        database = new DatabaseHelper(this);
        // Xoá dữ liệu, lấy dữ liệu
        historyItems.clear();
        // The list is filled only here, so records saved while this screen stays open appear only
        // when the activity is created again.
        historyItems.addAll(database.getAllNutrition());
        historyList = findViewById(R.id.recyclerview_list_thucdon);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(mLayoutManager);
        HistoryAdapter adapter = new HistoryAdapter(historyItems, ListNutritionActivity.this);
        historyList.setAdapter(adapter);
        // Xử lí quay lại
        findViewById(R.id.btn_menu_his).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListNutritionActivity.this.finish();
            }
        });
    }
}
