package com.dornemex.glwizmobile;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

// The app's banner: shows the ad page at a URL in a WebView; no ad network's SDK is built in.
public class glBanner extends WebView {

	glBanner(Context c) {
		super(c);
		getSettings().setJavaScriptEnabled(true);
		setVisibility(View.GONE);
	}

	public void show(String strURL) {
		loadUrl(strURL);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
