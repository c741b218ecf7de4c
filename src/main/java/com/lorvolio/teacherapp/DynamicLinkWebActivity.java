/*
 * Opens the link of a dynamic page, passed as a Serializable extra, in a full-screen web view and
 * uses the page title as the activity title.
 */
package com.lorvolio.teacherapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvolio.teacherapp.pojo.DynamicPageItem;

/**
 * Shows one of the school's dynamic pages (from the teacher details) in a web view.
 */
public class DynamicLinkWebActivity extends AppCompatActivity {

    /**
     * Key shared by createIntent and onCreate; the extra must be set, since onCreate reads its
     * title without a null check.
     */
    private static final String EXTRA_PAGE = "dynamic_page";

    public static Intent createIntent(Context context, DynamicPageItem page) {
        return new Intent(context, DynamicLinkWebActivity.class).putExtra(EXTRA_PAGE, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DynamicPageItem page = (DynamicPageItem) getIntent().getSerializableExtra(EXTRA_PAGE);
        setTitle(page.getTitle());
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(page.getLink());
    }
}
