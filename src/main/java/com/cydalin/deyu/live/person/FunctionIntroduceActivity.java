/*
 * Shows the feature introduction as a web page in a WebView with JavaScript enabled and caching
 * turned off. The page is loaded once in initGui, and the nested client keeps each link the page
 * follows inside the same WebView.
 */
package com.cydalin.deyu.live.person;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.myview.TopBackView;

/**
 * h5
 */
public class FunctionIntroduceActivity extends BaseActivity {
	private WebView webview;
	private String url = "http://www.live-app.example/h5/gongneng.html";
	private TopBackView titleView;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_function_introduct;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initGui() {
		titleView = (TopBackView) findViewById(R.id.title);
		titleView.setTitle("功能介绍");
		webview = (WebView) findViewById(R.id.recomend_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches the page from the network on every load, so edits to the page show
		// up without clearing any cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置Web视图
		webview.setWebViewClient(new HelloWebViewClient());
		webview.loadUrl(url);
	}

	@Override
	protected void initAction() {
		
	}

	@Override
	protected void initData() {
		
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing the link to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
