/*
 * Stores nutrition entries, custom exercises and saved exercise selections in three tables of one
 * SQLite database, "db_ex". Each method gets a writable handle from getWritableDatabase, then
 * either writes ContentValues or runs a query and turns each cursor row into a model object. The
 * readers fetch columns by position, so they depend on the column order in the CREATE TABLE
 * strings. Some writers close the handle after their statement, while the delete-all, read and
 * update methods leave it open.
 */
package com.teldania.heightstretching.e;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldania.heightstretching.f.CustomExercise;
import com.teldania.heightstretching.f.Nutrition;
import com.teldania.heightstretching.f.SavedPlan;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Column order is id, date, name, note, link, type, and the nutrition readers fetch them by
     * index 0 to 5. SQLite ignores the sizes in parentheses.
     */
    String createNutritionTableSql = "CREATE TABLE db_nutrition (\n" +
            "    id   INTEGER        PRIMARY KEY AUTOINCREMENT,\n" +
            "    date STRING (10000),\n" +
            "    name STRING (9999),\n" +
            "    note STRING (9999),\n" +
            "    link STRING (999),\n" +
            "    type STRING (9999) \n" +
            ");\n";

    /**
     * Column order is id, name, key_love, repeat, date, and the exercise readers fetch them by
     * index 0 to 4. A key_love of 1 marks a row for getFavoriteExercises.
     */
    String createExerciseTableSql = "CREATE TABLE db_creat_ex (\n" +
            "    id       INTEGER        PRIMARY KEY AUTOINCREMENT,\n" +
            "    name     STRING (1000),\n" +
            "    key_love INTEGER (9999),\n" +
            "    repeat   INTEGER (9999),\n" +
            "    date     STRING (9999) \n" +
            ");\n";

    /**
     * Each row holds the string from SavedPlan.getExerciseIds in ex, plus a key_select value that
     * getSelectionsByKey filters on.
     */
    String createSelectionTableSql = "CREATE TABLE db_ex_new_creat (\n" +
            "    id         INTEGER         PRIMARY KEY AUTOINCREMENT,\n" +
            "    ex         STRING (999999),\n" +
            "    key_select INTEGER (999) \n" +
            ");\n";

    public DatabaseHelper(Context context) {
        // Names the database file and sets schema version 1. onUpgrade runs only when a higher
        // number is passed here than the one stored in the file.
        super(context, "db_ex", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so changes to these strings do not
        // reach an existing install.
        db.execSQL(createNutritionTableSql);
        db.execSQL(createExerciseTableSql);
        db.execSQL(createSelectionTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drops all three tables, and the rows in them, when the schema version rises.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_nutrition");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_creat_ex");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_ex_new_creat");

    }

    /**
     * The id is not put, so AUTOINCREMENT assigns a new one and the Nutrition's own id is ignored.
     */
    public void addNutrition(Nutrition nutrition) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("date", nutrition.getDate());
        cv.put("name", nutrition.getName());
        cv.put("note", nutrition.getNote());
        cv.put("link", nutrition.getLink());
        cv.put("type", nutrition.getType());
        sqLiteDatabase.insert("db_nutrition", null, cv);
        sqLiteDatabase.close();

    }

    /**
     * Removes the exercise row with this id. An id with no row changes nothing.
     */
    public void deleteExercise(int id) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM db_creat_ex WHERE id='" + id + "'");
        sqLiteDatabase.close();
    }

    /**
     * A null where clause deletes every row, and delete returns the count. The method returns
     * false when the table was already empty.
     */
    public boolean deleteAllNutrition() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        return sqLiteDatabase.delete("db_nutrition", null, null) > 0;
    }

    /**
     * Same rule as deleteAllNutrition: true only if at least one exercise row was removed.
     */
    public boolean deleteAllExercises() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        return sqLiteDatabase.delete("db_creat_ex", null, null) > 0;
    }

    /**
     * Same rule: true only if at least one selection row was removed.
     */
    public boolean deleteAllSelections() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        return sqLiteDatabase.delete("db_ex_new_creat", null, null) > 0;
    }

    /**
     * The query has no ORDER BY, so rows come in the order SQLite returns them. An empty table
     * gives an empty list.
     */
    public ArrayList<Nutrition> getAllNutrition() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ArrayList<Nutrition> nutritions = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM db_nutrition", null);
        while (c.moveToNext()) {
            Nutrition nutrition = new Nutrition();
            nutrition.setId(c.getInt(0));
            nutrition.setDate(c.getString(1));
            nutrition.setName(c.getString(2));
            nutrition.setNote(c.getString(3));
            nutrition.setLink(c.getString(4));
            nutrition.setType(c.getString(5));
            nutritions.add(nutrition);
        }
        c.close();
        return nutritions;
    }

    public ArrayList<Nutrition> getNutritionByDate(String date) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ArrayList<Nutrition> nutritions = new ArrayList<>();
        // The date is bound, not spliced. String.valueOf on a null date gives "null", which
        // matches only rows whose date text is "null", not rows with SQL NULL.
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM db_nutrition WHERE date =?", new String[]{String.valueOf(date)});
        while (c.moveToNext()) {
            Nutrition nutrition = new Nutrition();
            nutrition.setId(c.getInt(0));
            nutrition.setDate(c.getString(1));
            nutrition.setName(c.getString(2));
            nutrition.setNote(c.getString(3));
            nutrition.setLink(c.getString(4));
            nutrition.setType(c.getString(5));
            nutritions.add(nutrition);
        }
        c.close();
        return nutritions;
    }

    public ArrayList<CustomExercise> getAllExercises() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ArrayList<CustomExercise> exercises = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM db_creat_ex", null);
        while (c.moveToNext())
        {
            CustomExercise customExercise = new CustomExercise();
            customExercise.setId(c.getInt(0));
            customExercise.setName(c.getString(1));
            customExercise.setKeyLove(c.getInt(2));
            customExercise.setRepeat(c.getInt(3));
            customExercise.setDate(c.getString(4));
            exercises.add(customExercise);
        }
        c.close();
        return exercises;
    }

    /**
     * key_love must equal 1. Rows holding 0, 2 or NULL are left out.
     */
    public ArrayList<CustomExercise> getFavoriteExercises() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ArrayList<CustomExercise> exercises = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM db_creat_ex WHERE key_love ==1", null);
        while (c.moveToNext()) {
            CustomExercise customExercise = new CustomExercise();
            customExercise.setId(c.getInt(0));
            customExercise.setName(c.getString(1));
            customExercise.setKeyLove(c.getInt(2));
            customExercise.setRepeat(c.getInt(3));
            customExercise.setDate(c.getString(4));
            exercises.add(customExercise);
        }
        c.close();
        return exercises;
    }

    public ArrayList<SavedPlan> getSelectionsByKey(int keySelect) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ArrayList<SavedPlan> selections = new ArrayList<>();
        // The value is compared as quoted text. Because key_select has integer affinity, SQLite
        // converts '3' to 3 before comparing, so keySelect 3 matches rows stored as 3.
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM db_ex_new_creat WHERE key_select ='" + keySelect + "'", null);
        while (c.moveToNext())
        {
            SavedPlan savedPlan = new SavedPlan();
            savedPlan.setId(c.getInt(0));
            savedPlan.setExerciseIds(c.getString(1));
            savedPlan.setKeySelect(c.getInt(2));
            selections.add(savedPlan);
        }
        c.close();
        return selections;
    }

    /**
     * Adds one selection row with a fresh auto id, then closes the handle.
     */
    public void addSelection(SavedPlan savedPlan)
    {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ex", savedPlan.getExerciseIds());
        cv.put("key_select", savedPlan.getKeySelect());
        sqLiteDatabase.insert("db_ex_new_creat", null ,cv);
        sqLiteDatabase.close();
    }

    /**
     * The id comes from AUTOINCREMENT, and the getId value is not used.
     */
    public void addExercise(CustomExercise customExercise) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", customExercise.getName());
        cv.put("key_love", customExercise.getKeyLove());
        cv.put("repeat", customExercise.getRepeat());
        cv.put("date", customExercise.getDate());
        sqLiteDatabase.insert("db_creat_ex", null, cv);
        sqLiteDatabase.close();
    }

    /**
     * Overwrites all four columns of the row whose id matches and returns the number of rows
     * changed: 1 on a match, 0 when no row has that id.
     */
    public int updateExercise(CustomExercise customExercise){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", customExercise.getName());
        cv.put("key_love", customExercise.getKeyLove());
        cv.put("repeat", customExercise.getRepeat());
        cv.put("date", customExercise.getDate());
        return sqLiteDatabase.update("db_creat_ex", cv, "id = ?", new String[]{String.valueOf(customExercise.getId())});
    }

    /**
     * Same as updateExercise for db_nutrition: it returns 0 when the id is absent.
     */
    public int updateNutrition(Nutrition nutrition) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("date", nutrition.getDate());
        cv.put("name", nutrition.getName());
        cv.put("note", nutrition.getNote());
        cv.put("link", nutrition.getLink());
        cv.put("type", nutrition.getType());
        return sqLiteDatabase.update("db_nutrition", cv, "id = ?", new String[]{String.valueOf(nutrition.getId())});
    }


}
