/*
 * Builds the screen in code: a JavaScript-enabled WebView sits above the banner. A glAuth object
 * is bound to the page under the name "glAuth", and then the bundled index.html is loaded.
 * setUpAds picks which page the banner loads from Common's ad settings.
 */
package com.dornemex.glwizmobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.webkit.WebView;

public class MainActivity extends Activity {

	public WebView oWebView;
	public glBanner oBanner;
	public glAuth oAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout oLayout = new LinearLayout(this);
		oLayout.setOrientation(LinearLayout.VERTICAL);
		oWebView = new WebView(this);
		oWebView.getSettings().setJavaScriptEnabled(true);
		// A height of 0 with weight 1 lets the WebView take all the space left above the banner.
		oLayout.addView(oWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		oBanner = new glBanner(this);
		// Converts 50 dp to pixels, so at density 2.0 the banner is 100 px tall.
		int intBannerHeight = Math.round(50 * getResources().getDisplayMetrics().density);
		oLayout.addView(oBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, intBannerHeight));
		setContentView(oLayout);

		// The bridge gets the WebView before the page loads. Each intent extra overwrites the
		// matching glAuth field only when it is present.
		oAuth = new glAuth(this);
		oAuth.setWebView(oWebView);
		if( getIntent().hasExtra("initialCheckURL") ) {
			oAuth.initialCheckURL = getIntent().getStringExtra("initialCheckURL");
		}
		if( getIntent().hasExtra("strCheckIP") ) {
			oAuth.strCheckIP = getIntent().getStringExtra("strCheckIP");
		}
		oWebView.addJavascriptInterface(oAuth, "glAuth");
		oWebView.loadUrl("file:///android_asset/index.html");
	}

	public void setUpAds() {
		if( Common.useDFPBanner == 1 ) {
			oBanner.show(Common.AdSenseURLDFP);
		} else {
			oBanner.show(Common.AdSenseURL);
		}
	}
}
