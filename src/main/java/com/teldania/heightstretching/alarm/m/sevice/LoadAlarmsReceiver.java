/*
 * Hands the alarm list carried in a broadcast's "alarms_extra" to a listener. The no-argument
 * constructor leaves the listener null, and a broadcast received then would throw. Registered
 * instances must therefore be built with a listener.
 */
package com.teldania.heightstretching.alarm.m.sevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldania.heightstretching.alarm.m.model.Alarm;

import java.util.ArrayList;

public final class LoadAlarmsReceiver extends BroadcastReceiver {

    private LoadAlarmsReceiver.OnAlarmsLoadedListener listener;

    public LoadAlarmsReceiver() {
    }

    public LoadAlarmsReceiver(LoadAlarmsReceiver.OnAlarmsLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<Alarm> alarms = intent.getParcelableArrayListExtra("alarms_extra");
        listener.onAlarmsLoaded(alarms);
    }

    public interface OnAlarmsLoadedListener {
        void onAlarmsLoaded(ArrayList<Alarm> alarms);
    }

}
