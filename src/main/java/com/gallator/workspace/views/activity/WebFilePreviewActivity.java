package com.gallator.workspace.views.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallator.workspace.R;
import com.gallator.workspace.views.base.BaseActivity;

/**
 * Previews the file at the FILE_URL extra in a WebView through the Google Docs viewer, which the
 * callers offer as "Open Preview using Google Docs".
 */
public class WebFilePreviewActivity extends BaseActivity {

    public static final String FILE_URL = "FILE_URL";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_web_file_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.webView);
        // The viewer page needs JavaScript, and the client keeps its links inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getIntent().getStringExtra(FILE_URL)));
    }
}
