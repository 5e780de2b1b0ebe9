/*
 * Shows a weight chart and a weight list, both fed by LoadWeightsTask, and opens dialogs that add
 * or edit weight records. loadData is the single refresh path. Its callback replaces
 * weightRecords, redraws the chart from that list, sorts it and hands it to the adapter. Each
 * dialog's done or saved listener calls loadData again. The chart always has two lines: a fixed
 * curve offset by startWeight, and the recorded weights. Both lines start at week 0 with
 * startWeight. startWeight comes from the "number_start_weight" preference, where -1 means nothing
 * is stored. Until a first weight exists, the empty layout takes the place of the chart and the
 * add button.
 */
package com.teldania.heightstretching.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chart.library.line.core.data.Entry;
import chart.library.line.core.data.Line;
import chart.library.line.core.data.Lines;
import chart.library.line.core.formatter.ValueFormatter;
import chart.library.line.core.highlight.HighLight;
import chart.library.line.core.utils.DisplayUtils;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.adapter.WeightChartAdapter;
import com.teldania.heightstretching.e.WeightDatabase;
import com.teldania.heightstretching.dialog.DatePickerWeightDialog;
import com.teldania.heightstretching.dialog.EditWeightDialog;
import com.teldania.heightstretching.dialog.FirstWeightDialog;
import com.teldania.heightstretching.dialog.LoadWeightsTask;
import com.teldania.heightstretching.f.WeightRecord;
import com.teldania.heightstretching.prefs.AppPreferences;
import com.linheimx.app.library.charts.LineChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GraphsAndCountersActivity extends AppCompatActivity {
    LineChart lineChart ;
    private AppPreferences preferences ;
    private WeightChartAdapter weightAdapter ;
    private ArrayList<WeightRecord> weightRecords ;
    /**
     * This default is used while the preference holds -1. Both the expected curve and the first
     * point of the weight line take this value.
     */
    double startWeight = 60.0 ;
    private LinearLayout chartEmptyLayout ,backLayout;
    private ScrollView chartScrollView ;
    private ImageView addWeightButton ;
    private WeightDatabase dbHelper ;

    private RecyclerView weightList;
    private Button addFirstButton ;
    /**
     * One listener is shared by the back layout, the add image and the first-weight button, and it
     * branches on the clicked view's id. A view id that is not listed does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_back_graphs :
                    onBackPressed();
                    break;

                case R.id.imv_add_weight :
                    // Each click builds a new dialog. When the dialog reports done, the chart and
                    // list are reloaded from storage.
                    DatePickerWeightDialog datePickerWeightDialog = new DatePickerWeightDialog(GraphsAndCountersActivity.this);
                    datePickerWeightDialog.setListener(new DatePickerWeightDialog.OnDoneListener() {
                        @Override
                        public void onDone() {
                            loadData();
                        }
                    });
                    datePickerWeightDialog.show();
                    break;

                case R.id.btn_add_first :

                    FirstWeightDialog firstWeightDialog = new FirstWeightDialog(GraphsAndCountersActivity.this);
                    firstWeightDialog.show();

                    firstWeightDialog.setListener(new FirstWeightDialog.OnValueSelectedListener() {
                        @Override
                        public void onValueSelected(double value) {
                            // The chosen value is stored under the same key that initViews reads.
                            // On the next launch the activity therefore skips the empty layout,
                            // even if no records exist.
                            startWeight = value ;
                            preferences.putDouble("number_start_weight", startWeight);

                            chartEmptyLayout.setVisibility(View.GONE);
                            chartScrollView.setVisibility(View.VISIBLE);
                            addWeightButton.setVisibility(View.VISIBLE);
                            loadData();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphs_and_counters);

        // initViews must run before the listeners are attached below, because it looks up
        // addWeightButton.
        initViews();

        backLayout = findViewById(R.id.ll_back_graphs);
        backLayout.setOnClickListener(clickListener);
        addWeightButton.setOnClickListener(clickListener);

        lineChart = findViewById(R.id.chart);

        addFirstButton = findViewById(R.id.btn_add_first);
        addFirstButton.setOnClickListener(clickListener);

        findViewById(R.id.btn_finish_w_tr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initViews() {
        // This is created first because the start-weight lookup in this method reads it.
        preferences = new AppPreferences(GraphsAndCountersActivity.this);

        chartEmptyLayout = findViewById(R.id.ll_data_chart_null);
        chartScrollView = findViewById(R.id.sv_view_chart);
        addWeightButton = findViewById(R.id.imv_add_weight);
        // The empty list is created before initWeightList, so the adapter is built with a non-null
        // list.
        weightRecords = new ArrayList<>();
        dbHelper = new WeightDatabase(this);

        initWeightList();

        // The database copy from assets happens before loadData, whose task reads the records.
        dbHelper.copyDatabaseFromAssets(this);
        // -1 marks an absent value. For example, a stored 55.5 replaces the default 60.0, while a
        // missing key leaves 60.0 in place.
        double startWeightTemp = preferences.getDouble("number_start_weight", -1);
        if (startWeightTemp != -1) {
           startWeight =  startWeightTemp;
        }

        loadData();

        // The empty layout is shown only when there are no records and no start weight is stored.
        // A stored start weight alone is enough to show the chart, even with just its week-0
        // point.
        if (weightRecords.size() == 0 && startWeightTemp == -1 ) {
            // no data yet: show the empty view
            chartEmptyLayout.setVisibility(View.VISIBLE);
            chartScrollView.setVisibility(View.GONE);
            addWeightButton.setVisibility(View.GONE);
        } else {
            chartEmptyLayout.setVisibility(View.GONE);
            chartScrollView.setVisibility(View.VISIBLE);
            addWeightButton.setVisibility(View.VISIBLE);
        }

    }

    private void initWeightList() {
        weightList = findViewById(R.id.rl_list_item_weight);

        weightList.setLayoutManager(new LinearLayoutManager(this));

        weightAdapter = new WeightChartAdapter(weightRecords, this);
        weightList.setAdapter(weightAdapter);

        // Tapping a row opens an edit dialog for that record. A save reloads everything rather
        // than updating the single row.
        weightAdapter.setOnItemClickListener(new WeightChartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final WeightRecord weightRecord) {
                // show dialog for the selected record
                EditWeightDialog editWeightDialog = new EditWeightDialog(GraphsAndCountersActivity.this, weightRecord);
                editWeightDialog.show();
                editWeightDialog.setSaveListener(new EditWeightDialog.OnWeightSavedListener() {

                    @Override
                    public void onWeightSaved() {
                        loadData();
                    }
                });

            }
        });
    }


    private void setupChart(LineChart chart) {

        // The x formatter rounds to a whole number placed after the R.string.tuan text, so 12.6
        // shows as 13. The y formatter prints the raw double followed by " kg".
        HighLight highlight = chart.get_HighLight1();
        highlight.setEnable(true);
        highlight.setXFormatter(new ValueFormatter() {
            @Override
            public String format(double x) {
                return getResources().getString(R.string.tuan) + " " + Math.round(x);
            }
        });

        highlight.setYFormatter(new ValueFormatter() {
            @Override
            public String format(double y) {
                return getResources().getString(R.string.can_nang) + " " + y +" kg";
            }
        });


        // The expected line is added before the weight line. Both are rebuilt from scratch on
        // every loadData, using the startWeight and weightRecords current at that moment.
        Lines lineData = new Lines();

        Line dataSetExpected = buildExpectedDataSet(Color.parseColor("#FFCCD1"));
        Line dataSetWeight = buildWeightDataSet(Color.parseColor("#1AE9B5"), weightRecords);

        lineData.addLine(dataSetExpected);
        lineData.addLine(dataSetWeight);

        chart.setLines(lineData);
    }


    private void loadData() {
        LoadWeightsTask loadWeightsTask = new LoadWeightsTask(this, new LoadWeightsTask.OnWeightsLoadedListener() {
            @Override
            public void onWeightsLoaded(ArrayList<WeightRecord> data) {
                // The adapter keeps the old list until setItems below, so the chart and list
                // briefly hold different lists.
                weightRecords = data ;
                // bind to graph
                setupChart(lineChart);

                // bind to list
                Collections.sort(weightRecords, new Comparator<WeightRecord>() {
                    @Override
                    public int compare(WeightRecord weightRecord, WeightRecord t1) {
                        // Sorts by week, newest first, parsing the week strings as ints. For
                        // example, weeks "2", "10", "5" come out as 10, 5, 2. A non-numeric week
                        // throws NumberFormatException. The sort changes the same list the chart
                        // has just read, but the weight line sorts its own entries, so the chart
                        // is unaffected.
                        return Integer.parseInt(t1.getWeek()) - Integer.parseInt(weightRecord.getWeek());
                    }
                });

                weightAdapter.setItems(weightRecords);
            }
        });

        // execute asynch task
        loadWeightsTask.execute();
    }




    /**
     * Data for chart*/
    private Line buildExpectedDataSet(int colorLine) {

        // Points every 2 weeks from 0 to 40 are startWeight plus a fixed offset. With startWeight
        // 60.0, the week-20 point is 64.88 and the week-40 point is 73.61. startWeight is read at
        // build time, so a newly chosen first weight takes effect on the next loadData.
        Line lineDataSet = new Line();

        List<Entry> values = new ArrayList<Entry>();

        values.add(new Entry(0, startWeight));
        values.add(new Entry(2, startWeight+0.15));
        values.add(new Entry(4,  startWeight+0.31));
        values.add(new Entry(6,  startWeight+0.46));
        values.add(new Entry(8, startWeight+0.62));
        values.add(new Entry(10, startWeight+0.77));
        values.add(new Entry(12, startWeight+1.54));
        values.add(new Entry(14, startWeight+2.31));
        values.add(new Entry(16, startWeight+3.08));
        values.add(new Entry(18, startWeight+3.86));


        values.add(new Entry(20, startWeight+4.88));
        values.add(new Entry(22, startWeight+5.91));
        values.add(new Entry(24,  startWeight+6.93));
        values.add(new Entry(26,  startWeight+7.96));
        values.add(new Entry(28, startWeight+8.98));
        values.add(new Entry(30, startWeight+9.75));
        values.add(new Entry(32, startWeight+10.52));
        values.add(new Entry(34, startWeight+11.29));
        values.add(new Entry(36, startWeight+12.07));
        values.add(new Entry(38, startWeight+12.84));
        values.add(new Entry(40, startWeight+13.61));

        lineDataSet.setEntries(values);

        lineDataSet.setDrawLegend(true);
        // The legend width is 60dp converted to pixels for the screen density, then cast to int.
        lineDataSet.setLegendWidth((int) DisplayUtils.dpToPx(60f));
        lineDataSet.setLineColor(colorLine);
        lineDataSet.setName(getResources().getString(R.string.can_du_kien));

        return lineDataSet;
    }


    /**
     * Builds the recorded line. It starts with a week-0 point at startWeight, then adds one point
     * per record, with the week and weight strings parsed through Double.valueOf.
     */
    private Line buildWeightDataSet(int colorLine, ArrayList<WeightRecord> weights) {

        Line lineDataSet = new Line();

        List<Entry> values = new ArrayList<Entry>();
        // The week-0 point is always added, so an empty record list still yields a one-point line.
        values.add(new Entry(0, startWeight));
        if (weights.size() != 0) {
       for (int i =0 ; i < weights.size(); i++) {
           // Double.valueOf throws NumberFormatException if a week or weight string is not
           // numeric.
           values.add(new Entry(Double.valueOf(weights.get(i).getWeek()),
                   Double.valueOf(weights.get(i).getWeight())));
       }

        }

        // Entries are sorted by x, ascending, so the line runs left to right whatever order the
        // records came in. For example, with startWeight 60 and records at weeks 3 and 1, the
        // order becomes weeks 0, 1, 3.
        Collections.sort(values, new Comparator<Entry>() {
            @Override
            public int compare(Entry entry, Entry other) {
                return (int)(entry.getX() -other.getX() );
            }
        });

        lineDataSet.setEntries(values);
        lineDataSet.setDrawLegend(true);
        lineDataSet.setLegendWidth((int)DisplayUtils.dpToPx(60f));
        lineDataSet.setLineColor(colorLine);
        lineDataSet.setName(getResources().getString(R.string.can_nang));

        return lineDataSet;
    }


}
