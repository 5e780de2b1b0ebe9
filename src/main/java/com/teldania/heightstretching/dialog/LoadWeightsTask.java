package com.teldania.heightstretching.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.teldania.heightstretching.e.WeightDatabase;
import com.teldania.heightstretching.f.WeightRecord;

import java.util.ArrayList;

/**
 * Reads all weight records off the main thread and hands them to the listener on the main thread.
 */
public class LoadWeightsTask extends AsyncTask<Void, ArrayList<WeightRecord>, ArrayList<WeightRecord>> {

    private WeightDatabase dbHelper;
    private ArrayList<WeightRecord> list;

    private OnWeightsLoadedListener listener;

    public LoadWeightsTask(Context context, OnWeightsLoadedListener listener) {
        this.listener = listener;
        // Database setup and asset copy run in the constructor, on the calling thread, not in the
        // background.
        dbHelper = new WeightDatabase(context);
        dbHelper.copyDatabaseFromAssets(context);
    }

    @Override
    protected ArrayList<WeightRecord> doInBackground(Void... voids) {
        // This empty list is replaced at once by the database result.
        list = new ArrayList<>();
        list = dbHelper.getAllRecords();
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<WeightRecord> weightRecords) {
        super.onPostExecute(weightRecords);
        // A null listener simply drops the result.
        if (listener != null) {
            listener.onWeightsLoaded(weightRecords);
        }
    }

    public interface OnWeightsLoadedListener {
        void onWeightsLoaded(ArrayList<WeightRecord> list);
    }
}
