/*
 * Hosts the game in a WebView with JavaScript and DOM storage on, created in code as the whole
 * content view and torn down in onDestroy.
 */
package com.jh.h5game.view;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.jh.h5game.constant.JHConstant;

/**
 * Game screen: a full-screen WebView that loads the game page passed as the GAME extra and keeps
 * every navigation inside it.
 */
public class JHGameActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this view and returning true keeps links from opening another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(JHConstant.GAME));
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before super frees its resources while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
