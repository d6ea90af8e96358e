/*
 * Starts MainActivity under Robolectric, takes the WebAppInterface it registered on the WebView,
 * and calls its methods directly as page script would. Results are checked through the JSON
 * strings the bridge returns, the latest toast text, or queries on a second connection to the same
 * database. The fixed names and dates are plain values compared only with themselves.
 */
package com.brarolor.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher does and calls the bridge that it hands the page, as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private WebAppInterface bridge;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = activity.findViewById(R.id.webView);
        // The shadow returns the object passed to addJavascriptInterface, and the cast holds
        // because MainActivity registers a WebAppInterface under this name.
        bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    @Test
    public void startShowsThePageWithTheBridge() throws Exception {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("index.html")) {
            // Ties the page to the bridge: the asset must call saveData through the Android object
            // for the two sides to meet.
            assertTrue(new String(page.readAllBytes()).contains("Android.saveData("));
        }
    }

    @Test
    public void registeredMotherIsStampedWithToday() throws Exception {
        // Page script can reach only methods annotated with JavascriptInterface, so the test
        // checks the annotation as well as the value.
        assertTrue(WebAppInterface.class.getMethod("getCurrentDate").isAnnotationPresent(JavascriptInterface.class));
        bridge.saveData("Siti", "27", bridge.getCurrentDate());

        Cursor cursor = openDatabase().rawQuery("SELECT date FROM MotherInfo", null);
        cursor.moveToFirst();
        // The expected value uses the same dd/MM/yyyy pattern and default locale, so the stored
        // date must be today in that form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), cursor.getString(0));
        cursor.close();
    }

    @Test
    public void mothersAreListedWithTheirCount() throws Exception {
        bridge.saveData("Siti", "27", "01/02/2026");
        bridge.saveData("Ani", "31", "01/02/2026");

        JSONArray mothers = new JSONArray(bridge.getAllData());
        assertEquals(2, bridge.getRowCount());
        // Index 1 is Ani because the asserts expect getAllData to list rows in the order they were
        // saved, with age returned as a string.
        assertEquals("Ani", mothers.getJSONObject(1).getString("name"));
        assertEquals("31", mothers.getJSONObject(1).getString("age"));
    }

    @Test
    public void deletingAMotherRemovesOnlyHerAndAnUnknownIdNothing() throws Exception {
        bridge.saveData("Siti", "27", "01/02/2026");
        bridge.saveData("Ani", "31", "01/02/2026");
        // Row 0 is Siti, the first saved, and her id is read as a string because deleteDataById
        // takes one.
        String id = new JSONArray(bridge.getAllData()).getJSONObject(0).getString("id");

        bridge.deleteDataById(id);
        // An id with no matching row must neither throw nor remove anyone.
        bridge.deleteDataById("99");

        JSONArray mothers = new JSONArray(bridge.getAllData());
        assertEquals(1, mothers.length());
        assertEquals("Ani", mothers.getJSONObject(0).getString("name"));
    }

    @Test
    public void aRepeatedAnswerIsRefused() throws Exception {
        bridge.saveQuestionResponse("Q1", "Ya", "Bulan 1", "Sosial", "01/02/2026");
        assertEquals("Response saved successfully", ShadowToast.getTextOfLatestToast());

        // Same question, month and date but a different answer and category: the bridge refuses
        // it, and the history still holds one entry.
        bridge.saveQuestionResponse("Q1", "Tidak", "Bulan 1", "Motorik", "01/02/2026");
        assertEquals("Response already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new JSONArray(bridge.getQuestionnaireData()).length());
    }

    @Test
    public void historyCountsYaAndTidakPerMonthAndDate() throws Exception {
        bridge.saveQuestionResponse("Q1", "Ya", "Bulan 1", "Sosial", "01/02/2026");
        bridge.saveQuestionResponse("Q2", "Tidak", "Bulan 1", "Bahasa", "01/02/2026");
        // Lower-case ya is not counted: Bulan 1 on 01/02/2026 holds Q1 Ya, Q2 Tidak and Q3 ya,
        // giving yaCount 1 and tidakCount 1, and the month filter leaves out the Bulan 3 row.
        bridge.saveQuestionResponse("Q3", "ya", "Bulan 1", "Motorik", "01/02/2026");
        bridge.saveQuestionResponse("Q1", "Ya", "Bulan 3", "Motorik", "01/02/2026");

        JSONObject first = new JSONArray(bridge.getQuestionnaireData()).getJSONObject(0);
        assertEquals("Bulan 1", first.getString("month"));
        assertEquals("01/02/2026", first.getString("date"));
        JSONObject counts = new JSONObject(bridge.getCountsForMonthAndDate("Bulan 1", "01/02/2026"));
        assertEquals(1, counts.getInt("yaCount"));
        assertEquals(1, counts.getInt("tidakCount"));
    }

    @Test
    public void detailsSplitADateIntoYaAndTidak() throws Exception {
        bridge.saveQuestionResponse("Q1", "Ya", "Bulan 1", "Sosial", "01/02/2026");
        bridge.saveQuestionResponse("Q2", "Tidak", "Bulan 1", "Bahasa", "01/02/2026");
        bridge.saveQuestionResponse("Q3", "Ya", "Bulan 1", "Motorik", "02/02/2026");

        // The plain method returns the Ya rows for a date and the one ending in 2 returns the
        // Tidak rows; Q3, saved on 02/02/2026, appears in neither.
        JSONArray ya = new JSONArray(bridge.getDataForTimestampAndResponse("01/02/2026"));
        JSONArray tidak = new JSONArray(bridge.getDataForTimestampAndResponse2("01/02/2026"));
        assertEquals(1, ya.length());
        assertEquals("Q1", ya.getJSONObject(0).getString("questionText"));
        assertEquals(1, tidak.length());
        assertEquals("Q2", tidak.getJSONObject(0).getString("questionText"));
    }

    @Test
    public void deletingAMonthAndDateToastsEitherWay() throws Exception {
        bridge.saveQuestionResponse("Q1", "Ya", "Bulan 1", "Sosial", "01/02/2026");
        bridge.saveQuestionResponse("Q2", "Tidak", "Bulan 1", "Bahasa", "01/02/2026");
        bridge.saveQuestionResponse("Q1", "Ya", "Bulan 3", "Motorik", "01/02/2026");

        // Removes both Bulan 1 rows for that date and leaves the Bulan 3 row, so one entry
        // remains.
        bridge.deleteQuestionnaireEntry("Bulan 1", "01/02/2026");
        assertEquals("Entry deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new JSONArray(bridge.getQuestionnaireData()).length());

        // Nothing matches the second time, so the bridge toasts its failure message.
        bridge.deleteQuestionnaireEntry("Bulan 1", "01/02/2026");
        assertEquals("Failed to delete entry", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeLeavesBothTablesEmptyAndUsable() throws Exception {
        bridge.saveData("Siti", "27", "01/02/2026");
        bridge.saveQuestionResponse("Q1", "Ya", "Bulan 1", "Sosial", "01/02/2026");

        // Runs the upgrade on a fresh connection while the bridge keeps the activity's own, and
        // the asserts below show it still sees empty tables and can insert.
        new DatabaseHelper(activity).onUpgrade(openDatabase(), 1, 2);

        assertEquals(0, bridge.getRowCount());
        assertEquals("[]", bridge.getQuestionnaireData());
        bridge.saveData("Ani", "31", "01/02/2026");
        bridge.saveQuestionResponse("Q1", "Ya", "Bulan 1", "Sosial", "01/02/2026");
        assertEquals(1, bridge.getRowCount());
        assertEquals(1, new JSONArray(bridge.getQuestionnaireData()).length());
    }

    /**
     * A new helper opens the same database the activity uses, letting tests read what the bridge
     * wrote.
     */
    private SQLiteDatabase openDatabase() {
        return new DatabaseHelper(activity).getWritableDatabase();
    }
}
