/*
 * Loads every weight record off the main thread and hands the list to a listener on the main
 * thread. The constructor builds the database helper, doInBackground copies the database from
 * assets and then reads all records, and onPostExecute passes the list on.
 */
package com.teldania.heightstretching.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.teldania.heightstretching.e.WeightDatabase;
import com.teldania.heightstretching.f.WeightRecord;

import java.util.ArrayList;

public class LoadWeightsTask extends AsyncTask<Void, ArrayList<WeightRecord>, ArrayList<WeightRecord>> {

    private WeightDatabase dbHelper;

    private OnWeightsLoadedListener listener;
    private Context context;

    public LoadWeightsTask(Context context, OnWeightsLoadedListener listener) {
        this.listener = listener;
        this.context = context;
        dbHelper = new WeightDatabase(context);
    }

    @Override
    protected ArrayList<WeightRecord> doInBackground(Void... voids) {
        // The asset copy runs here, in the background, before the read.
        dbHelper.copyDatabaseFromAssets(context);
        return dbHelper.getAllRecords();
    }

    @Override
    protected void onPostExecute(ArrayList<WeightRecord> weightRecords) {
        super.onPostExecute(weightRecords);
        // A null listener is allowed; the loaded list is then dropped.
        if (listener != null) {
            listener.onWeightsLoaded(weightRecords);
        }
    }

    public interface OnWeightsLoadedListener {
        void onWeightsLoaded(ArrayList<WeightRecord> list);
    }
}
