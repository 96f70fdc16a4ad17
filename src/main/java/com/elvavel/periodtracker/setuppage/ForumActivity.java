/*
 * Shows the forum page from R.string.forum_url in a WebView and keeps every link inside that view.
 * The Back key steps back through the page history before closing the activity.
 */
package com.elvavel.periodtracker.setuppage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;

public class ForumActivity extends CommonActivity {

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
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
		webView.loadUrl(getString(R.string.forum_url));
		
		
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.forum_entry);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: it goes back a page when possible and closes the activity
		// otherwise. Other keys go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
}
