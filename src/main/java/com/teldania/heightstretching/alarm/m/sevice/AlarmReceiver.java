/*
 * Schedules, cancels and delivers weekday-repeating alarms through AlarmManager, and posts a
 * notification each time one fires. scheduleAlarm works out the next enabled weekday in the
 * future, stores that time on the alarm and sets an exact wakeup. The alarm is attached as a
 * parcel, and the PendingIntent request code comes from AlarmHelper. onReceive shows the
 * notification and then calls scheduleAlarm again, which is what keeps an alarm repeating.
 * cancelAlarm rebuilds a matching PendingIntent so that it can remove a pending alarm.
 */
package com.teldania.heightstretching.alarm.m.sevice;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.teldania.heightstretching.MainActivity;
import com.teldania.heightstretching.R;
import com.teldania.heightstretching.alarm.m.model.Alarm;
import com.teldania.heightstretching.data.alarm.util.AlarmHelper;

import java.util.Calendar;

public final class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * PendingIntent matching ignores extras. This bare intent with the same request code therefore
     * finds the one set in scheduleAlarm.
     */
    public static void cancelAlarm(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AlarmHelper.requestCode(alarm), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Notification channels exist only from Android O onward. Earlier versions return at once and
     * rely on the builder's own settings.
     */
    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        if (notificationManager == null) {
            return;
        }

        String name = context.getString(R.string.app_name);

        // Creates the channel only when it is missing. After creation, the channel's settings
        // cannot be changed by calling this again.
        if (notificationManager.getNotificationChannel("alarm_channel") == null) {
            NotificationChannel channel = new NotificationChannel("alarm_channel", name, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{1000, 500, 1000, 500, 1000, 500});
            // Lets the alarm notification sound or vibrate while Do Not Disturb is on.
            channel.setBypassDnd(true);

            notificationManager.createNotificationChannel(channel);
        }
    }

    // Maps the calendar's day of week to a Monday-based index (Monday = 0 ... Sunday = 6).
    private static final int toDayIndex(Calendar calendar) {
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            default:
                return 6;
        }
    }

    /**
     * Starts from the alarm's stored date and time, then steps one day at a time, up to seven
     * steps, until it reaches an enabled weekday that is in the future. Example: stored time
     * Monday 07:00 last week, now Wednesday noon, Monday and Friday enabled. Monday is past,
     * Tuesday and Wednesday are off, Thursday is off, and Friday at offset 4 is found.
     */
    private static Calendar nextAlarmTime(Alarm alarm) {
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTime());

        long millis = System.currentTimeMillis();
        // Converts the starting weekday to the same Monday-based index that is used to read days.
        int start = toDayIndex(next);
        SparseBooleanArray days = alarm.getDays();

        boolean found;
        int offset = 0;

        do {
            // valueAt reads the n-th stored entry in key order. The index therefore matches a
            // weekday only when days holds one entry per day.
            found = days.valueAt((start + offset) % 7) && next.getTimeInMillis() > millis;

            if (!found) {
                next.add(Calendar.DATE, 1);
                offset++;
            }
        } while (!found && offset < 7);

        // If no match is found in seven steps, the result is seven days after the stored time,
        // whether or not that day is enabled.
        return next;
    }

    public static void scheduleAlarm(Context context, Alarm alarm) {
        // Inactive alarms are cancelled, not left pending, so disabling one also clears any wakeup
        // already set.
        if (!AlarmHelper.isActive(alarm)) {
            cancelAlarm(context, alarm);

            return;
        }

        Calendar next = nextAlarmTime(alarm);
        // Writes the computed time back to the alarm before it is put into the intent, so the
        // delivered copy carries it.
        alarm.setNextTime(next.getTimeInMillis());

        Intent intent = new Intent(context, AlarmReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("alarm_key", alarm);

        intent.putExtra("bundle_extra", bundle);

        // FLAG_UPDATE_CURRENT together with the per-alarm request code replaces any earlier
        // schedule for the same alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AlarmHelper.requestCode(alarm), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Before KitKat, set already fires at the exact time. From KitKat onward, set may be
        // batched, so setExact is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle_extra");
        Alarm alarm = bundle.getParcelable("alarm_key");

        // With no alarm in the bundle, nothing is shown and nothing is rescheduled.
        if (alarm == null) {
            Log.e(TAG, "Alarm is null", new NullPointerException());

            return;
        }

        int id = AlarmHelper.requestCode(alarm);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent onClickIntent = new Intent(context, MainActivity.class);
        onClickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses the alarm's request code, so each alarm gets its own tap intent. CLEAR_TOP reuses
        // an existing MainActivity rather than stacking a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Must run before notify, so the channel exists on Android O and later.
        createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarm_channel");
        builder.setSmallIcon(R.drawable.icondone);
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(alarm.getLabel());
        builder.setTicker(alarm.getLabel());
        // Vibration, sound and priority apply on versions without channels. On O and later, the
        // channel settings govern instead.
        builder.setVibrate(new long[]{1000, 500, 1000, 500, 1000, 500});
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Posting with the request code as id means a repeat firing of the same alarm replaces its
        // earlier notification.
        notificationManager.notify(id, builder.build());

        // Rescheduling here is what makes the alarm fire again on its next enabled day.
        scheduleAlarm(context, alarm);
    }

}
