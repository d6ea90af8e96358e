/*
 * Shows a bundled HTML page in a WebView and hands its JavaScript a database-backed bridge object
 * named Android. The database is opened in onCreate and closed in onDestroy.
 */
package com.brarolor.questionnaire;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.webkit.WebView;

public class MainActivity extends Activity {
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // WebAppInterface never closes the database, so this activity owns it until onDestroy.
        db = new DatabaseHelper(this).getWritableDatabase();
        // Page script reaches this object as Android, so the name must match the calls in
        // index.html.
        webView.addJavascriptInterface(new WebAppInterface(this, db), "Android");
        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
