/*
 * Opens the page given by the "url" extra in a WebView titled "在线开户", with JavaScript and
 * script-opened windows enabled. A custom WebViewClient keeps every link the page follows inside
 * the same WebView.
 */
package com.cydalin.deyu.live.main;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.myview.TopBackView;

public class OpenAccountActivity extends BaseActivity {
    private TopBackView titleView;
    private WebView webview;
    /**
     * Stays empty when no intent is present.
     */
    private String url = "";

    @Override
    protected int getContentLayout() {
        return R.layout.activity_open_account;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initGui() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }

        titleView = (TopBackView) findViewById(R.id.title);
        titleView.setTitle("在线开户");

        webview = (WebView) findViewById(R.id.open_account_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The client is set before loadUrl, so navigations started from the first page are handled
        // by it.
        webview.setWebViewClient(new HelloWebViewClient());
        webview.loadUrl(url);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

    // 在当前 WebView 内打开链接
    private class HelloWebViewClient extends WebViewClient {

        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing the link to an outside browser.
            view.loadUrl(url);
            return true;

        }
    }

}
