/*
 * Works on a prebuilt SQLite file, weight_tracker.db, shipped in the app's assets.
 * copyDatabaseFromAssets places it once in the app's databases directory. After that, each record
 * method calls openDatabase, runs one statement on table weight_baby_mom and calls closeDatabase.
 * The shared `database` field holds the one handle all methods use, so the copy must succeed
 * before any record method can open the file.
 */
package com.teldania.heightstretching.e;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.teldania.heightstretching.App;
import com.teldania.heightstretching.f.WeightRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WeightDatabase {
    /**
     * Computed when the class loads, so App.getContext() must already return a context. It ends in
     * a slash so file names can be appended directly.
     */
    public static final String databasePath = App.getContext().getApplicationInfo().dataDir + "/databases/";
    /**
     * A single handle shared by every method. openDatabase sets it, and closeDatabase closes it
     * but keeps the reference.
     */
    public SQLiteDatabase database;

    /**
     * The context is not kept, and no copying or opening happens here.
     */
    public WeightDatabase(Context context) {
    }

    /**
     * Copies the bundled database file from the assets folder into the databases directory,
     * unless it already exists there.
     *
     * @param context context used to access the assets
     */
    public void copyDatabaseFromAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        FileOutputStream out = null;
        File outFile = null;
        try {
            in = assetManager.open("weight_tracker.db");
            String outDir = databasePath;
            File dbFile = new File(outDir + "weight_tracker.db");
            // An existing file is kept as is, so a changed asset is not copied over a file from an
            // earlier run.
            if (dbFile.exists()) {
                in.close();
                return;
            }
            File dbDir = new File(outDir);
            if (!dbDir.exists()) {
                dbDir.mkdir();
            }

            outFile = new File(outDir + "weight_tracker.db");
            outFile.createNewFile();
            out = new FileOutputStream(outFile);

            // Copies in 1 KB chunks until read returns -1. For example, a 2500-byte file is
            // written as 1024 + 1024 + 452 bytes.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // On failure the streams are closed and a partly written file is removed, so a later
            // call copies again instead of seeing it as existing.
            e.printStackTrace();
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (outFile != null) {
                outFile.delete();
            }
        }
    }

    /**
     * opening the database Method is required to be called before according database actions
     */
    public void openDatabase() {
        // Opens a new handle only when there is none or the old one is closed. A failure is only
        // logged, which leaves the field unchanged.
        if (database == null || (!database.isOpen())) {
            String dbPath = databasePath + "weight_tracker.db";
            try {
                database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception x) {
                Log.e("WeightDatabase", "openDatabase: " + x);
            }
        }
    }

    /**
     * closing the database Needs to be called after according database actions
     */
    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Rows are sorted by the stored week value in ascending order. Columns are found by name, so
     * their order in the file does not matter.
     */
    public ArrayList<WeightRecord> getAllRecords() {
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM weight_baby_mom ORDER BY week ASC", null);
        // An empty result returns early, after closing the cursor and the database.
        if (cursor == null) {//做个判空
            return new ArrayList<>();
        } else if (cursor.getCount() == 0) {
            cursor.close();//记得关闭
            closeDatabase();
            return new ArrayList<>();
        } else {
            ArrayList<WeightRecord> ret = new ArrayList<>();
            // Walks from the first row until isAfterLast, adding one WeightRecord per row.
            cursor.moveToFirst();
            int idColumn = cursor.getColumnIndex("id");
            int dateColumn = cursor.getColumnIndex("date");
            int weekColumn = cursor.getColumnIndex("week");
            int weightColumn = cursor.getColumnIndex("weight");
            while (!cursor.isAfterLast()) {
                ret.add(new WeightRecord(cursor.getInt(idColumn), cursor.getString(dateColumn), cursor.getString(weekColumn), cursor.getString(weightColumn)));
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
            return ret;
        }
    }

    /**
     * A null record writes nothing and returns false. Either way the handle is closed before
     * returning.
     */
    public boolean insertRecord(WeightRecord weightRecord) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        if (weightRecord != null) {
            contentValues.put("date", weightRecord.getDate());
            contentValues.put("week", weightRecord.getWeek());
            contentValues.put("weight", weightRecord.getWeight());
            // insert gives -1 when the row was not written.
            boolean inserted = database.insert("weight_baby_mom", null, contentValues) != -1;
            closeDatabase();
            return inserted;
        }
        closeDatabase();
        return false;
    }



    /**
     * Rewrites date, week and weight on the row with this record's id. The count of changed rows
     * is not returned.
     */
    public void updateRecord(WeightRecord weightRecord) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", weightRecord.getDate());
        contentValues.put("week", weightRecord.getWeek());
        contentValues.put("weight", weightRecord.getWeight());
        database.update("weight_baby_mom", contentValues, "id=?", new String[]{String.valueOf(weightRecord.getId())});
        closeDatabase();
    }

    /**
     * Returns true whether or not a row with this id existed.
     */
    public boolean deleteRecord(WeightRecord weightRecord) {
        openDatabase();
        database.delete("weight_baby_mom", "id=?", new String[]{String.valueOf(weightRecord.getId())});
        closeDatabase();
        return true;
    }

    /**
     * Empties the table. The execSQL removes every row, so the following delete finds none left.
     */
    public void deleteAll(){
        openDatabase();
        database.execSQL("delete from weight_baby_mom");
        database.delete("weight_baby_mom", null, null);
        closeDatabase();
    }

}
