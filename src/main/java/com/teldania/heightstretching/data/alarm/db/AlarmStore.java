package com.teldania.heightstretching.data.alarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseBooleanArray;

import com.teldania.heightstretching.alarm.m.model.Alarm;

import java.util.ArrayList;

/**
 * Keeps the alarms in their own small database, alarms.db: one row per alarm with its id, time,
 * label and one column per weekday.
 */
public class AlarmStore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms.db";
    /**
     * onUpgrade leaves the schema as it is, so raising this number alone changes no table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "alarms";
    /**
     * An INTEGER PRIMARY KEY column is SQLite's rowid, so the rowId that insertWithOnConflict
     * returns is the alarm's id.
     */
    private static final String COL_ID = "_id";
    private static final String COL_TIME = "time";
    private static final String COL_LABEL = "label";
    /** Day columns in the key order of Alarm.getDays(), Monday first. */
    private static final String[] COL_DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    private static AlarmStore instance;

    private final Context appContext;

    public AlarmStore(Context context) {
        // The application context is used, so the helper and the singleton hold no Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context.getApplicationContext();
    }

    /**
     * The shared store of the running application. A new application, as each Robolectric test
     * makes, gets a new store rather than the previous one's database.
     */
    public static synchronized AlarmStore getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AlarmStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY, "
                + COL_TIME + " INTEGER NOT NULL, " + COL_LABEL + " TEXT");
        for (String day : COL_DAYS) {
            // NOT NULL DEFAULT 0 means a row inserted without a day column reads back as that day
            // being off.
            sql.append(", ").append(day).append(" INTEGER NOT NULL DEFAULT 0");
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** One more than the highest stored id, or 1 when there is none. */
    public long getNextId() {
        // On an empty table MAX is NULL, and IFNULL turns the result into 0 + 1 = 1. Stored ids 3
        // and 7 give 8. Ids deleted below the highest one are not handed out again.
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL(MAX(" + COL_ID + "), 0) + 1 FROM " + TABLE, null);
    }

    /** Every stored alarm, in id order. */
    public ArrayList<Alarm> getAll() {
        ArrayList<Alarm> alarms = new ArrayList<>();
        // Passing null columns selects every column. The rows are ordered by _id.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, COL_ID);
        try {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID)));
                alarm.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(COL_TIME)));
                alarm.setLabel(cursor.getString(cursor.getColumnIndexOrThrow(COL_LABEL)));
                for (int i = 0; i < COL_DAYS.length; i++) {
                    // Any nonzero value counts as enabled. Column i fills key i, so the keys 0 to
                    // 6 are all set.
                    alarm.getDays().put(i, cursor.getInt(cursor.getColumnIndexOrThrow(COL_DAYS[i])) != 0);
                }
                alarms.add(alarm);
            }
        } finally {
            cursor.close();
        }
        return alarms;
    }

    public void deleteAlarm(int id) {
        getWritableDatabase().delete(TABLE, COL_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the alarm under its id, replacing any row with that id.
     *
     * @return 1 when the row was written, 0 otherwise
     */
    public int saveAlarm(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, alarm.getId());
        values.put(COL_TIME, alarm.getTime());
        values.put(COL_LABEL, alarm.getLabel());
        SparseBooleanArray days = alarm.getDays();
        for (int i = 0; i < COL_DAYS.length; i++) {
            // valueAt(i) relies on the alarm holding exactly the keys 0 to 6, with Monday at index
            // 0.
            values.put(COL_DAYS[i], days.valueAt(i) ? 1 : 0);
        }
        // CONFLICT_REPLACE replaces an existing row with the same _id, so saving an edited alarm
        // overwrites it. An insert error returns -1, which is reported as 0.
        long rowId = getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return rowId == -1 ? 0 : 1;
    }
}
