package com.ellalix.kidsfirst;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One of the server's pages (info, help, policy): the extra "url" shown in a web view under the
 * extra "title". Both are "" until the dashboard has stored the pages.
 */
public class PagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if (url != null && !url.isEmpty()) {
            ((WebView) findViewById(R.id.webView)).loadUrl(url);
        }
    }
}
