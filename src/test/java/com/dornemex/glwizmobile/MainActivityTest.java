package com.dornemex.glwizmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsThePageWithTheBridgeAndHidesTheBanner() {
		MainActivity oActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(oActivity.oWebView, oActivity.oAuth.oWebView);
		assertSame(oActivity.oAuth, shadowOf(oActivity.oWebView).getJavascriptInterface("glAuth"));
		assertEquals("file:///android_asset/index.html", shadowOf(oActivity.oWebView).getLastLoadedUrl());
		assertEquals(View.GONE, oActivity.oBanner.getVisibility());
	}
}
