/*
 * Loads one fixed web page into the WebView of the shared setup_more layout and sets the bar
 * title.
 */
package com.elvavel.periodtracker.setuppage;

import android.os.Bundle;
import android.webkit.WebView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;

public class MoreActivity extends CommonActivity{
	private WebView   webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_more);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webview);
		// Unlike ForumActivity, no WebViewClient is set here.
		webView.loadUrl("http://apps.example/MorePT/MorePT.html");
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.more);		
	}
}
