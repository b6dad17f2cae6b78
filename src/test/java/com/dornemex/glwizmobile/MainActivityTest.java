/*
 * Robolectric tests that drive MainActivity and its glAuth bridge against a local AuthServer. Each
 * test resets Common's credentials and banner flag, then starts a server whose Settings carry ad
 * values. It launches the activity with extras pointing at that server and calls the bridge's
 * methods. It then polls the WebView's last loaded javascript: URL to read what the page was told.
 * Files written through FileHandler carry the stored device, token and password between launches.
 */
package com.dornemex.glwizmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String AD_URL = "http://ads.example/banner";
	private AuthServer oServer;

	@Before
	public void setUp() throws Exception {
		// Common's fields are static, so they are reset here; each test then starts from the same
		// values whatever ran before.
		Common.pk = "";
		Common.ps = "";
		Common.useDFPBanner = 0;
		// Port 0 lets the system pick a free port, and getAddress reads back the one chosen. These
		// settings come back as the device's Settings at sign-in.
		oServer = new AuthServer(0, new JSONObject().put("AdSenseURL", AD_URL).put("bannerDuration", 30));
	}

	@After
	public void tearDown() {
		oServer.stop();
	}

	private MainActivity start(String strAddress) {
		// Both bridge addresses point at paths on the local server.
		Intent oIntent = new Intent().putExtra("initialCheckURL", strAddress + "/startglmob.aspx").putExtra("strCheckIP", strAddress + "/ip.aspx");
		return Robolectric.buildActivity(MainActivity.class, oIntent).setup().get();
	}

	// Idles the main looper until the page's last javascript: call holds strPart; gives that call's argument.
	private JSONObject await(MainActivity oActivity, String strPart) throws Exception {
		// Polls up to 1000 times with 20 ms sleeps, about 20 seconds in all. Replies come from
		// background HTTP work and reach the page only when main-looper tasks run.
		for( int i = 0; i < 1000; i++ ) {
			shadowOf(Looper.getMainLooper()).idle();
			String strURL = shadowOf(oActivity.oWebView).getLastLoadedUrl();
			if( strURL.startsWith("javascript:") && strURL.contains(strPart) ) {
				// Takes the text between the first "(" and the last character, so
				// "javascript:onOk({\"a\":1})" gives {"a":1}.
				return new JSONObject(strURL.substring(strURL.indexOf('(') + 1, strURL.length() - 1));
			}
			Thread.sleep(20);
		}
		fail("the page got no call with " + strPart);
		return null;
	}

	private void store(String strFile, String strData) {
		new FileHandler(strFile, RuntimeEnvironment.getApplication()).write(strData);
	}

	@Test
	public void startShowsThePageWithTheBridgeAndHidesTheBanner() {
		// Has no extras and no tryAuth call, so only the start-up wiring is checked.
		MainActivity oActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(oActivity.oWebView, oActivity.oAuth.oWebView);
		assertSame(oActivity.oAuth, shadowOf(oActivity.oWebView).getJavascriptInterface("glAuth"));
		assertEquals("file:///android_asset/index.html", shadowOf(oActivity.oWebView).getLastLoadedUrl());
		assertEquals(View.GONE, oActivity.oBanner.getVisibility());
	}

	@Test
	public void firstSignInRegistersTheDeviceAppliesSettingsAndShowsTheBanner() throws Exception {
		MainActivity oActivity = start(oServer.getAddress());
		oActivity.oAuth.tryAuth();
		JSONObject oResult = await(oActivity, "onAuthResult(");
		// The first device registered on a fresh server gets ID 101.
		assertEquals("101", oResult.getJSONObject("devicebox").getString("deviceID"));
		// Sign-in must copy the server's settings into Common. Because useDFPBanner is 0, the
		// banner must show AdSenseURL.
		assertEquals(AD_URL, Common.AdSenseURL);
		assertEquals(30, Common.bannerDuration);
		assertEquals(View.VISIBLE, oActivity.oBanner.getVisibility());
		assertEquals(AD_URL, shadowOf(oActivity.oBanner).getLastLoadedUrl());
	}

	@Test
	public void bannerShowsTheDFPPageWhenTheSettingsAskForIt() throws Exception {
		oServer.stop();
		oServer = new AuthServer(0, new JSONObject().put("useDFPBanner", 1).put("AdSenseURLDFP", AD_URL + "DFP"));
		MainActivity oActivity = start(oServer.getAddress());
		oActivity.oAuth.tryAuth();
		await(oActivity, "onAuthResult(");
		assertEquals(AD_URL + "DFP", shadowOf(oActivity.oBanner).getLastLoadedUrl());
	}

	@Test
	public void cachedStartUsesTheStoredDeviceWithoutLogin() throws Exception {
		MainActivity oFirst = start(oServer.getAddress());
		oFirst.oAuth.tryAuth();
		// The second launch reads the device file the first one wrote. An equal DevStored value
		// means the stored result was reused.
		String strStored = await(oFirst, "onAuthResult(").getString("DevStored");
		MainActivity oActivity = start(oServer.getAddress());
		oActivity.oAuth.tryAuth();
		assertEquals(strStored, await(oActivity, "onAuthResult(").getString("DevStored"));
	}

	@Test
	public void storedDeviceOverSixHoursOldSignsInAgainWithItsTokens() throws Exception {
		MainActivity oFirst = start(oServer.getAddress());
		oFirst.oAuth.tryAuth();
		await(oFirst, "onAuthResult(");
		// Seven hours back: 7 * 3600 * 1000 = 25200000 ms before now, past the six-hour limit the
		// test name gives. It is written into the stored resp.DevStored.
		String strOld = "" + (System.currentTimeMillis() - 7 * 3600 * 1000L);
		JSONObject oStored = new JSONObject(new FileHandler("mfdevsystem", oFirst).read());
		oStored.getJSONObject("resp").put("DevStored", strOld);
		store("mfdevsystem", oStored.toString());
		MainActivity oActivity = start(oServer.getAddress());
		oActivity.oAuth.tryAuth();
		JSONObject oResult = await(oActivity, "onAuthResult(");
		// Signing in again with tokens keeps ID 101, because the server matches the stored token
		// and pw. DevStored must be renewed.
		assertEquals("101", oResult.getJSONObject("devicebox").getString("deviceID"));
		assertNotEquals(strOld, oResult.getString("DevStored"));
	}

	@Test
	public void refusedSignInGivesThePageTheErrorAndStartsNothing() throws Exception {
		// Stores values the server never issued. The test expects resp.Error to be Invalid token
		// and the banner to stay hidden.
		store("mfksystem", "unknown-token");
		store("mfpsystem", "unknown-pw");
		MainActivity oActivity = start(oServer.getAddress());
		oActivity.oAuth.tryAuth();
		assertEquals("Invalid token", await(oActivity, "onAuthResult(").getJSONObject("resp").getString("Error"));
		assertEquals(View.GONE, oActivity.oBanner.getVisibility());
	}

	@Test
	public void offlineStartFallsBackToTheStoredDevice() throws Exception {
		// The device file is written before start and the server is then stopped, so the only
		// place device 150 can come from is this file.
		store("mfdevsystem", "{\"resp\":{\"Error\":\"\",\"DevStored\":\"1\",\"devicebox\":{\"deviceID\":\"150\",\"Settings\":{}}}}");
		String strAddress = oServer.getAddress();
		oServer.stop();
		MainActivity oActivity = start(strAddress);
		oActivity.oAuth.tryAuth();
		assertEquals("150", await(oActivity, "onAuthResult(").getJSONObject("devicebox").getString("deviceID"));
	}

	@Test
	public void jsonCallPostsThePageQueryAndAnswersItsCallbacks() throws Exception {
		MainActivity oActivity = start(oServer.getAddress());
		oActivity.oAuth.tryAuth();
		await(oActivity, "onAuthResult(");
		// The test expects the query pairs to reach the server as body fields, with f as the
		// action. The server echoes them back with the deviceID added.
		oActivity.oAuth.jsonCall("?f=getChannels&a=1", "onOk", "onFail");
		JSONObject oResp = await(oActivity, "onOk(").getJSONObject("resp");
		assertEquals("1", oResp.getString("a"));
		assertEquals("getChannels", oResp.getString("action"));
		assertEquals("101", oResp.getString("deviceID"));
		oActivity.oAuth.jsonCall("?f=getCurrentIP", "onIP", "onFail");
		// The IP answer is the caller's address as the local server sees it.
		assertEquals("127.0.0.1", await(oActivity, "onIP(").getString("resp"));
		// Overwriting the stored password makes the server's token check fail, so the error
		// reaches the onFail callback.
		store("mfpsystem", "wrong-pw");
		oActivity.oAuth.jsonCall("?f=getChannels", "onOk", "onFail");
		assertEquals("Invalid token", await(oActivity, "onFail(").getString("Error"));
	}

	@Test
	public void pageReadsAndReplacesTheDevice() throws Exception {
		MainActivity oActivity = start(oServer.getAddress());
		oActivity.oAuth.tryAuth();
		await(oActivity, "onAuthResult(");
		assertTrue(oActivity.oAuth.getDevice().contains("\"deviceID\":\"101\""));
		// setDevice replaces the device text, and getDevice must then return it unchanged.
		oActivity.oAuth.setDevice("{\"deviceID\":\"7\"}");
		assertEquals("{\"deviceID\":\"7\"}", oActivity.oAuth.getDevice());
	}

	@Test
	public void setSubHidesTheBannerAndSignsInAsTheNewDevice() throws Exception {
		MainActivity oActivity = start(oServer.getAddress());
		oActivity.oAuth.tryAuth();
		await(oActivity, "onAuthResult(");
		oActivity.oAuth.setSub("AA:BB:CC:DD:EE:FF", "SERIAL123");
		// Runs one queued main-thread task, so the banner is checked as hidden before the new
		// sign-in finishes.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.GONE, oActivity.oBanner.getVisibility());
		// ID 102 is the second device registered on this server, which shows that setSub's values
		// created a new device.
		await(oActivity, "\"deviceID\":\"102\"");
		assertEquals(View.VISIBLE, oActivity.oBanner.getVisibility());
	}
}
