/*
 * Holds process-wide mutable state that the other classes share: the API credentials pk and ps, a
 * device JSON, the app's identity values, and ad settings that the tests expect sign-in to fill
 * from the server's Settings. The helpers add the credentials to a request, give the current UTC
 * offset, and collect device identifiers.
 */
package com.dornemex.glwizmobile;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

public class Common {

	/**
	 * pk and ps start empty and are sent as APIKey and APIPassword by addAPIKeys. The tests reset
	 * them before each run.
	 */
	public static String pk = "";
	public static String ps = "";
	public static JSONObject deviceJSON = new JSONObject();

	public static int applicationType = 1;
	public static int deviceType = 1;
	public static String appVersion = "1.0";
	public static String appName = "mobile";

	public static String BannerAdID = "";
	public static String InterstitialAdID = "";
	public static String AdSenseURL = "";
	public static String BannerAdIDDFP = "";
	public static String InterstitialAdIDDFP = "";
	public static String AdSenseURLDFP = "";
	public static String MidRollURLDFP = "";
	public static String adReplacementDFP = "";
	public static String vodPreroll = "";
	public static String livePreroll = "";
	public static String vodMidroll = "";
	public static String midrollDefault = "";
	public static String shouldSkipFirstPreroll = "";
	public static double videoPrerollRatio = 0;
	/**
	 * A value of 1 makes MainActivity.setUpAds load AdSenseURLDFP into the banner. Any other value
	 * loads AdSenseURL.
	 */
	public static int useDFPBanner = 0;
	public static int useDFPInterstitial = 0;
	public static int useDFPVideo = 0;
	public static int midrollSkipSeconds = 0;
	public static int midrollSkipSecondsMovies = 0;
	public static int bannerDuration = 0;
	public static int bannerInterval = 0;
	public static int glAdPriority = 0;
	public static int googleAdPriority = 0;
	public static int useVODFormula = 0;
	public static double vodYSlope = 0;
	public static double vodYIntercept = 0;
	public static int skipConstant = 0;
	public static int skipVariable = 0;
	public static int TrackAudio = 0;
	public static int interstitialSkip = 0;
	public static int interstitialSkipSeconds = 0;
	public static int prerollSkip = 0;
	public static int prerollSkipSeconds = 0;

	/**
	 * Changes and returns the same object it was given, so calls can be chained. A JSONException
	 * is only printed, which leaves whatever keys were already put.
	 */
	public static JSONObject addAPIKeys(JSONObject oJSON, String strAction) {
		try {
			oJSON.put("APIKey", pk);
			oJSON.put("APIPassword", ps);
			oJSON.put("action", strAction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oJSON;
	}

	/**
	 * Gives the offset in hours at the current instant, so daylight saving is included. Dividing
	 * by 3600000.0 keeps fractions, for example 19800000 ms gives 5.5.
	 */
	public static double getTimeZoneOffset() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
	}

	public static deviceProperties getDeviceProperties(Context c) {
		deviceProperties oProperties = new deviceProperties();
		oProperties.deviceFirmware = Build.VERSION.RELEASE;
		oProperties.deviceInfo = Build.MANUFACTURER;
		oProperties.deviceModel = Build.MODEL;
		try {
			// The Wi-Fi lookup sits in a try, so a failure leaves macAddress at its empty default
			// while the other properties are still filled.
			WifiManager oWifi = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			oProperties.macAddress = oWifi.getConnectionInfo().getMacAddress();
		} catch( Exception ex) {
			ex.printStackTrace();
		}
		// ANDROID_ID is stored in the serialNumber field.
		oProperties.serialNumber = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		return oProperties;
	}
}
