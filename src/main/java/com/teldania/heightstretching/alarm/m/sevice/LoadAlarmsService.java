/*
 * Loads every stored alarm from AlarmStore on the IntentService worker thread. It then broadcasts
 * the list inside the app under ACTION_COMPLETE, with the key "alarms_extra", which
 * LoadAlarmsReceiver reads. startLoading is the entry point, and the results arrive only through
 * that local broadcast.
 */
package com.teldania.heightstretching.alarm.m.sevice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldania.heightstretching.alarm.m.model.Alarm;
import com.teldania.heightstretching.data.alarm.db.AlarmStore;

import java.util.ArrayList;

public final class LoadAlarmsService extends IntentService {
    private static final String TAG = LoadAlarmsService.class.getSimpleName();

    /**
     * The action name is the class's simple name followed by ".ACTION_COMPLETE". Receivers must
     * register for exactly this string.
     */
    public static final String ACTION_COMPLETE = TAG + ".ACTION_COMPLETE";

    public LoadAlarmsService() {
        this(TAG);
    }

    public LoadAlarmsService(String name) {
        super(name);
    }

    public static void startLoading(Context context) {
        context.startService(new Intent(context, LoadAlarmsService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs off the main thread, so the store read does not block the UI.
        ArrayList<Alarm> alarms = AlarmStore.getInstance(this).getAll();
        Intent onCompleteIntent = new Intent(ACTION_COMPLETE);
        onCompleteIntent.putParcelableArrayListExtra("alarms_extra", alarms);

        LocalBroadcastManager.getInstance(this).sendBroadcast(onCompleteIntent);
    }

}
