/*
 * Bridges JavaScript in a WebView to SQLite through @JavascriptInterface methods, working on a
 * database handle that the caller opens and owns. One group of calls stores, counts, lists and
 * deletes name and age records in the mother table. Another group stores one row per answered
 * question, keyed by question text, month and date, and reads it back as JSON strings: session
 * lists, yes and no tallies, and the questions that got a given answer. Questionnaire writes
 * report their outcome to the user with a Toast, while deletes of mother records report only to
 * the log.
 */
package com.brarolor.questionnaire;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
    private Context context;
    /**
     * This is a shared open handle that the class never closes, so it must stay open while the
     * page can still call in.
     */
    private SQLiteDatabase db;


    public WebAppInterface(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
    }

    @JavascriptInterface
    public String getCurrentDate() {
        // The pattern gives a two-digit day, a two-digit month and a four-digit year, separated by
        // slashes. A new formatter is made on each call because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    @JavascriptInterface
    public void saveData(String name, String age, String date) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_NAME, name);
        values.put(DatabaseHelper.COLUMN_AGE, age);
        values.put(DatabaseHelper.COLUMN_DATE, date);

        // Nothing is returned to JavaScript, so the page cannot see the new _id or a failed
        // insert, which insert signals with -1.
        db.insert(DatabaseHelper.TABLE_NAME, null, values);
    }

    @JavascriptInterface
    public int getRowCount() {
        int rowCount = 0;
        String countQuery = "SELECT COUNT(*) FROM " + DatabaseHelper.TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds even when the table
            // is empty, and the result is then 0.
            cursor.moveToFirst();
            rowCount = cursor.getInt(0);
            cursor.close();
        }
        return rowCount;
    }

    @JavascriptInterface
    public String getAllData() {
        JSONArray jsonArray = new JSONArray();
        String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_NAME;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // When the table is empty, moveToFirst returns false and the method returns "[]".
        if (cursor.moveToFirst()) {
            do {
                // The id is read as a string, so the JSON holds it quoted, for example "3". The
                // date column is not included in the output.
                String id = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_ID)); // Fetching the ID
                String name = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_NAME));
                String age = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_AGE));

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", id); // Include the ID in the JSON object
                    jsonObject.put("name", name);
                    jsonObject.put("age", age);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        return jsonArray.toString();
    }

    @JavascriptInterface
    public void deleteDataById(String id) {
        try {
            // The id arrives as text, but SQLite applies the INTEGER column's affinity when
            // comparing, so "3" matches the row with _id 3.
            int deletedRows = db.delete(DatabaseHelper.TABLE_NAME,
                    DatabaseHelper.COLUMN_ID + " = ?",
                    new String[]{id});

            // Zero deleted rows means no row had that id; the outcome is only logged, and nothing
            // comes back to JavaScript.
            if (deletedRows > 0) {
                Log.d("WebAppInterface", "Data deleted successfully");
            } else {
                Log.e("WebAppInterface", "Failed to delete data");
            }
        } catch (Exception e) {
            Log.e("WebAppInterface", "Error deleting data: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void saveQuestionResponse(String questionText, String response, String month, String category, String date) {
// Check if a response for the given question, month and date already exists
        String whereClause = DatabaseHelper.COLUMN_QUESTION_TEXT + " = ? AND " +
                DatabaseHelper.COLUMN_MONTHS + " = ? AND " +
                DatabaseHelper.COLUMN_QUESTION_DATE + " = ?";
        // Category and response are not part of the key. A second answer to the same question in
        // the same month and date is therefore rejected rather than updated, even if the response
        // differs.
        String[] whereArgs = {questionText, month, date};
        Cursor cursor = db.query(DatabaseHelper.QUESTIONNAIRE_TABLE, null, whereClause, whereArgs, null, null, null);

        // Only the row count of the lookup is used to decide; the matched rows are not read.
        if (cursor.getCount() == 0) {
            // No existing response, so insert the new one
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_QUESTION_TEXT, questionText);
            values.put(DatabaseHelper.COLUMN_RESPONSE, response);
            values.put(DatabaseHelper.COLUMN_MONTHS, month);
            values.put(DatabaseHelper.COLUMN_QUESTION_CATEGORY, category);
            values.put(DatabaseHelper.COLUMN_QUESTION_DATE, date);  // Store the date

            long newRowId = db.insert(DatabaseHelper.QUESTIONNAIRE_TABLE, null, values);
            if (newRowId != -1) {
                displayToast("Response saved successfully");
            } else {
                displayToast("Failed to save response");
            }
        } else {
            // Existing response found
            displayToast("Response already exists");
        }
        // The cursor is closed after both branches, including the branch that found a duplicate.
        cursor.close();
    }

    private void displayToast(final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public String getQuestionnaireData() {
        JSONArray jsonArray = new JSONArray();

        String selectQuery = "SELECT * FROM " + DatabaseHelper.QUESTIONNAIRE_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Each question row produces its own object, so a month and date pair answered for five
        // questions appears five times, with no grouping.
        if (cursor.moveToFirst()) {
            do {
                String month = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_MONTHS));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_QUESTION_DATE));

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("month", month);
                    jsonObject.put("date", date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(jsonObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return jsonArray.toString();
    }

    @JavascriptInterface
    public String getCountsForMonthAndDate(String month, String date) {
        // Two separate queries are run, one for each response value. Rows holding any other
        // response text are counted in neither total.
        int yaCount = getResponseCount(month, date, "Ya");
        int tidakCount = getResponseCount(month, date, "Tidak");

        // Create JSON object
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yaCount", yaCount);
            jsonObject.put("tidakCount", tidakCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, three "Ya" rows and two "Tidak" rows give {"yaCount":3,"tidakCount":2}. If
        // a put fails, the string may lack that key.
        return jsonObject.toString();
    }

    private int getResponseCount(String month, String date, String response) {
        String selection = DatabaseHelper.COLUMN_MONTHS + " = ? AND " +
                DatabaseHelper.COLUMN_QUESTION_DATE + " = ? AND " +
                DatabaseHelper.COLUMN_RESPONSE + " = ?";
        String[] selectionArgs = {month, date, response};
        Cursor cursor = db.query(DatabaseHelper.QUESTIONNAIRE_TABLE, null, selection, selectionArgs, null, null, null);
        // The count comes from the cursor's row count rather than COUNT(*), so every matching row
        // is fetched just to be counted.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @JavascriptInterface
    public void deleteQuestionnaireEntry(String month, String date) {
        // This removes every question row that shares the month and date, which clears the whole
        // session at once.
        String selection = DatabaseHelper.COLUMN_MONTHS + " = ? AND " + DatabaseHelper.COLUMN_QUESTION_DATE + " = ?";
        String[] selectionArgs = {month, date};
        int deletedRows = db.delete(DatabaseHelper.QUESTIONNAIRE_TABLE, selection, selectionArgs);
        if (deletedRows > 0) {
            displayToast("Entry deleted successfully");
        } else {
            displayToast("Failed to delete entry");
        }
    }

    @JavascriptInterface
    public String getDataForTimestampAndResponse(String timestamp) {
        // Only the date and the response are filtered, so rows with the same date in different
        // months are all returned together.
        String responseToMatch = "Ya";

        JSONArray jsonArray = new JSONArray();
        String selectQuery = "SELECT * FROM " + DatabaseHelper.QUESTIONNAIRE_TABLE +
                " WHERE " + DatabaseHelper.COLUMN_QUESTION_DATE + " = ? AND " +
                DatabaseHelper.COLUMN_RESPONSE + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{timestamp, responseToMatch});

        if (cursor.moveToFirst()) {
            do {
                String questionText = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_QUESTION_TEXT));
                String response = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_RESPONSE));

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("questionText", questionText);
                    jsonObject.put("response", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return jsonArray.toString();
    }

    @JavascriptInterface
    public String getDataForTimestampAndResponse2(String timestamp) {
        // Apart from matching "Tidak" instead of "Ya", this mirrors getDataForTimestampAndResponse
        // and returns the same JSON shape.
        String responseToMatch = "Tidak";

        JSONArray jsonArray = new JSONArray();
        String selectQuery = "SELECT * FROM " + DatabaseHelper.QUESTIONNAIRE_TABLE +
                " WHERE " + DatabaseHelper.COLUMN_QUESTION_DATE + " = ? AND " +
                DatabaseHelper.COLUMN_RESPONSE + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{timestamp, responseToMatch});

        if (cursor.moveToFirst()) {
            do {
                String questionText = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_QUESTION_TEXT));
                String response = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_RESPONSE));

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("questionText", questionText);
                    jsonObject.put("response", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return jsonArray.toString();
    }
}
