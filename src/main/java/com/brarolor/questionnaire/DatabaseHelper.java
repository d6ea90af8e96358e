/*
 * Defines the SQLite schema for the two tables kept in one database file, and creates them the
 * first time the file is opened. The public column constants are the names the JavaScript bridge
 * uses to build its queries, so renaming one changes the SQL on both sides. When the version
 * number changes, both tables are dropped and recreated, which discards every stored row.
 */
package com.brarolor.questionnaire;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "BabyData.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * here wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "MotherInfo";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_AGE = "age";
    public static final String COLUMN_DATE = "date";
    public static final String QUESTIONNAIRE_TABLE = "questionnaire";
    public static final String COLUMN_QUESTIONNAIRE_ID = "questionnaire_id";
    public static final String COLUMN_QUESTION_TEXT = "question_text";
    public static final String COLUMN_QUESTION_CATEGORY = "question_category";
    public static final String COLUMN_RESPONSE = "response";
    /**
     * This has the same name as COLUMN_DATE, but it belongs to the questionnaire table, so the two
     * do not clash.
     */
    public static final String COLUMN_QUESTION_DATE = "date";
    public static final String COLUMN_MONTHS = "months";

    /**
     * Because the key uses AUTOINCREMENT, an _id is never reused after its row is deleted.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_NAME + " TEXT, " +
                    COLUMN_AGE + " TEXT, " +
                    COLUMN_DATE + " TEXT );";

    /**
     * An INTEGER PRIMARY KEY column aliases the rowid, so inserts that leave it out get an id
     * assigned. No constraint stops duplicate question, month and date rows.
     */
    private static final String QUESTIONNAIRE_TABLE_CREATE =
            "CREATE TABLE " + QUESTIONNAIRE_TABLE + " (" +
                    COLUMN_QUESTIONNAIRE_ID + " INTEGER PRIMARY KEY, " +
                    COLUMN_MONTHS + " TEXT, " +
                    COLUMN_QUESTION_TEXT + " TEXT, " +
                    COLUMN_QUESTION_CATEGORY + " TEXT, " +
                    COLUMN_RESPONSE + " TEXT," +
                    COLUMN_QUESTION_DATE + " TEXT );";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file does not exist yet.
        db.execSQL(TABLE_CREATE);
        db.execSQL(QUESTIONNAIRE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables must be dropped first because the CREATE TABLE statements have no IF NOT
        // EXISTS and would fail on existing tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + QUESTIONNAIRE_TABLE);
        onCreate(db);
    }
}
