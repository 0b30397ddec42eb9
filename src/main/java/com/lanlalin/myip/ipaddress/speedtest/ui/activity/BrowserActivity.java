/*
 * Shows one web page in a single-screen WebView. open packs a title resource and the URL into the
 * intent, and onCreate reads them back to set the bar title and load the page. The language
 * placeholder is filled in when the intent is built, so the WebView only ever receives a complete
 * URL.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanlalin.myip.ipaddress.speedtest.R;

import java.util.Locale;

/**
 * Shows a web page (FAQ, privacy policy, terms of use) in a WebView under its title.
 */
public final class BrowserActivity extends AppCompatActivity {
    /**
     * open and onCreate must use the same key strings, or the title and URL are lost between them.
     */
    public static final String EXTRA_TITLE = "com.example.myip.ipaddress.speedtest.browser.title";
    public static final String EXTRA_URL = "com.example.myip.ipaddress.speedtest.browser.url";

    public WebView webView;

    /**
     * Opens url with "{lang}" replaced by the device language, e.g. ".../faq/{lang}" -> ".../faq/en".
     */
    public static void open(int titleRes, Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, titleRes);
        // url must not be null, because replace is called on it; the language is read once, when
        // the intent is built.
        intent.putExtra(EXTRA_URL, url.replace("{lang}", Locale.getDefault().getLanguage()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // 0 means no title was passed, and the bar then keeps its default title.
        int titleRes = getIntent().getIntExtra(EXTRA_TITLE, 0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (titleRes != 0) {
                actionBar.setTitle(titleRes);
            }
            // Taps on the up arrow reach onSupportNavigateUp.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        webView = findViewById(R.id.web_view);
        // Links stay inside this screen
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes the screen directly, without walking back through the WebView's page
        // history.
        finish();
        return true;
    }
}
