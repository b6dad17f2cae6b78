/*
 * Runs the app's device sign-in against a remote service and passes the results to a WebView page.
 * checkAuth moves through three stages in turn: fetch the service URL once, fetch API keys into
 * Common.pk and Common.ps, then either reuse a device record cached in a local file or post a
 * login with the stored token and password or with fresh device parameters. Each request goes
 * through jsonPost with this object as listener, and replies come back through onPostSuccess,
 * which hands them to a named JavaScript function or to jsonCallBack. jsonCallBack re-enters
 * checkAuth until startDevice runs once, copies server settings into Common and reports
 * onAuthResult to the page.
 */
package com.dornemex.glwizmobile;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every jsonPost started here is given this instance as its listener, so all network replies land
 * in this object's onPostSuccess.
 */
public class glAuth implements onPostSuccess {

	public boolean isInTestMode = false;
	public boolean isInTestAdMode = false;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Names of the local files used through FileHandler: the token, the password, the MAC address,
	 * the serial number and the cached device response.
	 */
	private String fileKey = "mfksystem";
	private String filePass = "mfpsystem";
	private String fileMac = "mfmacsystem";
	private String fileSerial = "mfserialsystem";
	private String fileDev = "mfdevsystem";
	public String strKey = "";
	public String strPW = "";
	public WebView oWebView = null;
	private String strCallBack = "glAuth";
	public String strURL = "https://api.service.example/authMobile.aspx";
	public String initialCheckURL = "https://203.0.113.1/startglmob.aspx";
	public String strCheckIP = "http://203.0.113.2:7777/ip.aspx";
	public boolean isInitalURLChecked = false;
	/**
	 * Device JSON text shared by checkAuth, startDevice and the page through getDevice and
	 * setDevice; after startDevice it holds only the resp object, with its keys removed.
	 */
	private String strDeviceJSON = "";
	/**
	 * Counts key requests made by getAuthKeys; only jsonCall sets it back to zero.
	 */
	private int numberOfTries = 0;
	/**
	 * Makes startDevice apply settings and report onAuthResult once; setSubscription clears it so
	 * a new registration can start the device again.
	 */
	private boolean isAppStarted = false;
	
	glAuth(Context c) {
		this.mContext = c;
		// A handler on the main looper lets code on other threads, such as the methods the page
		// calls, reach the WebView and the activity.
		mHandler = new Handler(mContext.getMainLooper());
	}
	public void setWebView(WebView oView) {
		oWebView = oView;
	}
	
	public void getAuthKeys(String strAction) {
		try {
			// Starting from zero, requests go out at counts 0, 1 and 2; the fourth call falls back
			// to the cached device instead.
			if(numberOfTries < 3) {
				numberOfTries++;
				JSONObject oJSON = getDeviceParamsJSON();
				oJSON.remove("action");
				oJSON.put("action", "getKeys");
				
				// Derives the key endpoint from strURL, so a URL ending in authMobile.aspx becomes
				// the same URL in lower case ending in getparams.aspx.
				jsonPostParams oParams = new jsonPostParams(10000,strURL.toLowerCase().replace("authmobile.aspx", "getparams.aspx"),oJSON,strAction);
				new jsonPost(this).execute(oParams);
			} else {//having a hard time connection, so start app w/last stored info
				startAppWithStoredDevice();
			}
		} catch( Exception ex) {
		}
	}

	private void checkInitialURL() {
		// The flag is set before posting, so the checkAuth call made on the getURL reply, or from
		// the catch below, moves on to the key stage instead of looping.
		isInitalURLChecked = true;
		try {
			String strAction = "getURL";
			JSONObject oJSON = getDeviceParamsJSON();
			oJSON.remove("action");
			oJSON.put("action", strAction);
			
			jsonPostParams oParams = new jsonPostParams(10000,initialCheckURL,oJSON,strAction);
			new jsonPost(this).execute(oParams);
		} catch( Exception ex) {
			// If the request cannot be built, go straight on to the next stage with the current
			// strURL.
			checkAuth();
		}
	}
	
	public void checkAuth() {
		if( !isInitalURLChecked ) {
			checkInitialURL();
		} else if( Common.pk.length() == 0 || Common.ps.length() == 0) {
			getAuthKeys("getAuthKeys");
			return;
		}
		else {//if more than 6 hrs, then reauth check, return cashed setting and not check server****------check if more than 6hrs before next call
			strDeviceJSON = "";
			// 21600 seconds is six hours; test mode cuts the cache lifetime to ten seconds.
			int intInterval = 21600;
			if( isInTestMode ) {
				intInterval = 10;
			}
			JSONObject jsonDev = new JSONObject();
			boolean shouldReset = true;
			try {
				FileHandler oFile = new FileHandler(fileDev,mContext);
				strDeviceJSON = oFile.read();
				if( strDeviceJSON.length() > 0 ) {
					jsonDev = new JSONObject(strDeviceJSON);
					
					long devMillis = Long.parseLong(jsonDev.getJSONObject("resp").getString("DevStored"));
					int intSecsFromSave = Math.round(( System.currentTimeMillis() - devMillis ) / 1000L );
					int intDeviceID = Integer.parseInt( jsonDev.getJSONObject("resp").getJSONObject("devicebox").getString("deviceID"));
					// The cache is reused only when it is fresh and holds a real device ID: saved
					// 3 hours ago gives 10800 < 21600, and deviceID 150 > 100, so shouldReset
					// becomes false.
					if( intSecsFromSave < intInterval && intDeviceID > 100 ) {
						shouldReset = false;
					}
				}
			} catch( Exception e) {
				// An empty file, a missing field or a parse failure leaves shouldReset true, which
				// forces a server check.
				e.printStackTrace();
			}
			Log.i("shouldReset", shouldReset + " -------------------------");
			if( shouldReset ) {
				JSONObject jsonKeys = getJsonKeys();
				// With no stored token and password, register again from device parameters;
				// otherwise send them as a checkTokens request along with the time-zone offset.
				if( jsonKeys == null ) {
					getDeviceObjectWithDeviceParams();
				}
				else {
					jsonKeys = Common.addAPIKeys(jsonKeys,"checkTokens");
					
					try {
						jsonKeys.put("gmt",""+Common.getTimeZoneOffset());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					jsonPostParams oParams = new jsonPostParams(10000, strURL, jsonKeys, "checkLogin");
					new jsonPost(this).execute(oParams);
				}
			} else {
				startDevice(jsonDev);
			}
		}
	}
	
	public void getDeviceObjectWithDeviceParams() {
		try {
			Log.i("calling","getDeviceObjectWithDeviceParams  ---------------");
			JSONObject oJSON = getDeviceParamsJSON();
			
			jsonPostParams oParams = new jsonPostParams(10000,strURL,oJSON,"checkLogin");
			new jsonPost(this).execute(oParams);
			
		} catch( Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads resp.Error; when it holds text, the whole reply goes to the page's onAuthResult and
	 * true is returned. A missing resp or Error counts as no error.
	 */
	private boolean isResponseError(JSONObject jsonData) {
		try {
			String strError = jsonData.getJSONObject("resp").getString("Error");
			Log.i("isResponseError",strError + " -------------------------------");
			if( strError.length() > 0 ) {
				jsonPostParams oParams = new jsonPostParams(15000, "", null,"onAuthResult","");
				callBackJS(oParams, jsonData);
				return true;
			}
		} catch( Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Handles replies to requests with no JavaScript callback, branching on the onSuccessJava tag
	 * that was given when the request was built.
	 */
	private void jsonCallBack(jsonPostParams oParams, JSONObject jsonData) {
		if( oParams.onSuccessJava == "getURL") {
			try {
				// The getURL reply's resp string becomes the service URL for every later login and
				// jsonCall.
				strURL = jsonData.getString("resp");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if( isInTestMode ) {
				strURL = "http://172.25.250.159/samsungssl/authMobile.aspx";
			}
			checkAuth();
		}
		// This tag comes from the reset in onPostSuccess; it only refreshes the keys, because the
		// reply that caused the reset has already been delivered.
		if( oParams.onSuccessJava == "getOnlyAuthKeys" ) {
			try {
				Common.pk = jsonData.getJSONArray("resp").getJSONObject(0).getString("APIKey");
				Common.ps = jsonData.getJSONArray("resp").getJSONObject(0).getString("APIPassword");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if( oParams.onSuccessJava == "getAuthKeys" ) {
			try {
				Common.pk = jsonData.getJSONArray("resp").getJSONObject(0).getString("APIKey");
				Common.ps = jsonData.getJSONArray("resp").getJSONObject(0).getString("APIPassword");
				
				checkAuth();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if( oParams.onSuccessJava == "checkLogin") {
			try {
				Log.i("checkLogin"," --------------");
				if( isResponseError(jsonData) == false) {
					//store device in JSON object
					long devMillis = System.currentTimeMillis();
					// Stamps the save time as a string of milliseconds, which checkAuth reads back
					// with getString and parseLong to judge the cache's age.
					jsonData.getJSONObject("resp").put("DevStored",""+devMillis);
					FileHandler oFile = new FileHandler(fileDev,mContext);
					oFile.write(jsonData.toString());
					
					startDevice(jsonData);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} 
	}
	
	/**
	 * These helpers read devicebox.Settings.<name> from Common.deviceJSON and return the given
	 * default, usually the current Common value, when the path or value is missing.
	 */
	private String getCommonPropertyString(String strPropertyName, String strDefault) {
		String strProperty = strDefault;
		try {
			strProperty = Common.deviceJSON.getJSONObject("devicebox").getJSONObject("Settings").getString(strPropertyName);
		} catch (Exception ex ) {
			ex.printStackTrace();
		}
		return strProperty;
	}
	private Integer getCommonPropertyInteger(String strPropertyName, int intDefault) {
		Integer intProperty = intDefault;
		try {
			intProperty = Common.deviceJSON.getJSONObject("devicebox").getJSONObject("Settings").getInt(strPropertyName);
		} catch (Exception ex ) {
			ex.printStackTrace();
		}
		return intProperty;
	}
	private double getCommonPropertyDouble(String strPropertyName, double dblDefault) {
		double dblProperty = dblDefault;
		try {
			dblProperty = Common.deviceJSON.getJSONObject("devicebox").getJSONObject("Settings").getDouble(strPropertyName);
		} catch (Exception ex ) {
			ex.printStackTrace();
		}
		return dblProperty;
	}
	
	/**
	 * Used once key requests run out; with an empty device file nothing starts.
	 */
	private void startAppWithStoredDevice() {
		if( isAppStarted == false) {
			try {
				FileHandler oFile = new FileHandler(fileDev,mContext);
				strDeviceJSON = oFile.read();
				if( strDeviceJSON.length() > 0 ) {
					JSONObject jsonDevice =  new JSONObject(strDeviceJSON);
					startDevice(jsonDevice);
				}
			} catch( Exception ex) {
				
			}
		}
	}

	/**
	 * Takes a full reply with a resp object, such as a checkLogin reply or the cached file, and
	 * does its work only while isAppStarted is false.
	 */
	public void startDevice(JSONObject jsonData) {
		try {
			Log.i("startDevice"," -------------");
			if( isAppStarted == false ) {
				JSONObject jsonObject =  jsonData.getJSONObject("resp");
				try {
					// The token and password are written to their files and then removed, so they
					// never reach strDeviceJSON or the page.
					refreshStoredKeys(jsonObject);
					jsonObject.remove("keys");
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				strDeviceJSON = jsonObject.toString();
				Log.i("strDeviceJSON"," -------------" + strDeviceJSON);
				//*****Override Default Settings From Common from API Call*****
				try {
					// Must be set before the getCommonProperty helpers run, since they all read
					// from it.
					Common.deviceJSON = jsonObject;
					
					Common.BannerAdID = getCommonPropertyString("BannerAdID",Common.BannerAdID);
					Common.InterstitialAdID = getCommonPropertyString("InterstitialAdID",Common.InterstitialAdID);
					Common.AdSenseURL = getCommonPropertyString("AdSenseURL",Common.AdSenseURL);
					
					Common.BannerAdIDDFP = getCommonPropertyString("BannerAdIDDFP",Common.BannerAdIDDFP);
					Common.InterstitialAdIDDFP = getCommonPropertyString("InterstitialAdIDDFP",Common.InterstitialAdIDDFP);
					Common.AdSenseURLDFP = getCommonPropertyString("AdSenseURLDFP",Common.AdSenseURLDFP);
					Common.MidRollURLDFP = getCommonPropertyString("MidRollURLDFP",Common.MidRollURLDFP);
					Common.adReplacementDFP = getCommonPropertyString("adReplacementDFP",Common.adReplacementDFP);
					Common.vodPreroll = getCommonPropertyString("vodPreroll",Common.vodPreroll);
					Common.livePreroll = getCommonPropertyString("livePreroll",Common.livePreroll);
					Common.vodMidroll = getCommonPropertyString("vodMidroll",Common.vodMidroll);
					Common.midrollDefault = getCommonPropertyString("midrollDefault",Common.midrollDefault);
					Common.shouldSkipFirstPreroll = getCommonPropertyString("shouldSkipFirstPreroll",Common.shouldSkipFirstPreroll);
					
					Common.videoPrerollRatio = getCommonPropertyDouble("videoPrerollRatio",Common.videoPrerollRatio);
					// In test ad mode the DFP switches, ad priorities, skip values and VOD formula
					// keep their current values and ignore the server.
					if( isInTestAdMode == false ) {
						Common.useDFPBanner = getCommonPropertyInteger("useDFPBanner",Common.useDFPBanner);
						Common.useDFPInterstitial = getCommonPropertyInteger("useDFPInterstitial",Common.useDFPInterstitial);
						Common.useDFPVideo = getCommonPropertyInteger("useDFPVideo",Common.useDFPVideo);
						Common.midrollSkipSeconds = getCommonPropertyInteger("midrollSkipSeconds",Common.midrollSkipSeconds);
						Common.midrollSkipSecondsMovies = getCommonPropertyInteger("midrollSkipSecondsMovies",Common.midrollSkipSecondsMovies);
						
						Common.bannerDuration = getCommonPropertyInteger("bannerDuration",Common.bannerDuration);
						Common.bannerInterval = getCommonPropertyInteger("bannerInterval",Common.bannerInterval);
						Common.glAdPriority = getCommonPropertyInteger("glAdPriority",Common.glAdPriority);
						Common.googleAdPriority = getCommonPropertyInteger("googleAdPriority",Common.googleAdPriority);
						Common.useVODFormula = getCommonPropertyInteger("useVODFormula",Common.useVODFormula);
						Common.vodYSlope = getCommonPropertyDouble("vodYSlope",Common.vodYSlope);
						Common.vodYIntercept = getCommonPropertyDouble("vodYIntercept",Common.vodYIntercept);
						Common.skipConstant = getCommonPropertyInteger("skipConstant",Common.skipConstant);
						Common.skipVariable = getCommonPropertyInteger("skipVariable",Common.skipVariable);
					}
					
					Common.TrackAudio = getCommonPropertyInteger("TrackAudio",Common.TrackAudio);
					Common.interstitialSkip = getCommonPropertyInteger("interstitialSkip",Common.interstitialSkip);
					Common.interstitialSkipSeconds = getCommonPropertyInteger("interstitialSkipSeconds",Common.interstitialSkipSeconds);
					Common.prerollSkip = getCommonPropertyInteger("prerollSkip",Common.prerollSkip);
					Common.prerollSkipSeconds = getCommonPropertyInteger("prerollSkipSeconds",Common.prerollSkipSeconds);
					
					
					
				} catch( Exception exSettings ) {
					exSettings.printStackTrace();
				}
				// setUpAds touches the activity, so it is posted to the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity)mContext).setUpAds();
					}
				});
	            
	            jsonPostParams oParams = new jsonPostParams(15000, "", null,"onAuthResult","");
				callBackJS(oParams, jsonObject);
				// Set only after the page has been notified; an exception earlier leaves it false,
				// so a later call can try again.
				isAppStarted = true;
			}
		} catch( Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Throws inside the try, and so writes nothing further, when keys, pw or token is missing.
	 */
	public void refreshStoredKeys(JSONObject jsonData) {
		try {
			FileHandler oFile = new FileHandler(filePass,mContext);
			oFile.write(jsonData.getJSONObject("keys").getString("pw"));
			FileHandler oFile1 = new FileHandler(fileKey,mContext);
			oFile1.write(jsonData.getJSONObject("keys").getString("token"));
		} catch( Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the device registration body: API keys for checkNewDevice plus app, device and
	 * time-zone fields.
	 */
	public JSONObject getDeviceParamsJSON() {
		deviceProperties oProperties = Common.getDeviceProperties(mContext);
		JSONObject oJSON = Common.addAPIKeys(new JSONObject(), "checkNewDevice");
		try {
			oJSON.put("applicationType",""+Common.applicationType);
			oJSON.put("deviceType",""+Common.deviceType);
			oJSON.put("appVersion",Common.appVersion);
			oJSON.put("gmt",""+Common.getTimeZoneOffset());
			oJSON.put("deviceFirmware",oProperties.deviceFirmware);
			oJSON.put("deviceInfo",oProperties.deviceInfo);
			oJSON.put("deviceModel",oProperties.deviceModel);
			oJSON.put("appName",Common.appName);
			
			FileHandler oFile = new FileHandler(fileMac,mContext);
			String strStoredMac = oFile.read();
			// A stored value is used only when it is longer than five characters; an empty file
			// gives length 0, so the value read from the device is sent.
			if( strStoredMac.length() > 5 ) {
				oJSON.put("macAddress",strStoredMac);
			} else {
				oJSON.put("macAddress",oProperties.macAddress);
			}
			
			FileHandler oFile1 = new FileHandler(fileSerial,mContext);
			String strStoredSerial = oFile1.read();
			if( strStoredSerial.length() > 5 ) {
				oJSON.put("serialNumber",strStoredSerial);
			} else {
				oJSON.put("serialNumber",oProperties.serialNumber);
			}
		} catch (JSONException e) {
			Log.i("getDeviceParamsJSON","Error --------------------- ");
			e.printStackTrace();
		}
		return oJSON;
	}
	
	/**
	 * Returns token and pw from their files, or null when either file is empty or cannot be read.
	 */
	public JSONObject getJsonKeys() {
		JSONObject oJSON = new JSONObject();
		try {
			FileHandler oFile = new FileHandler(filePass,mContext);
			String strPass = oFile.read();
			if(strPass.length() == 0) {
			     throw new Exception("Pass is empty");
			}
			 
			FileHandler oFile1 = new FileHandler(fileKey,mContext);
			String strKey = oFile1.read();
			if(strKey.length() == 0) {
			     throw new Exception("Key is empty");
			}		 

			oJSON.put("token",strKey);
			oJSON.put("pw",strPass);
		} catch (Exception e){
			oJSON = null;
		}
		return oJSON;
	}

	
	/**
	 * Posts to the main-thread handler; the WebView and the activity are touched only from there.
	 */
	private void runOnUiThread(Runnable r) {
		mHandler.removeCallbacks(r);
		mHandler.post(r);
	}
	private void callBackJS(jsonPostParams oParams, JSONObject jsonData ) {
		try {
			String ajaxCallBack = oParams.onSuccess;
			try {
				// A non-empty top-level Error switches to the onError function name; a missing
				// Error keeps onSuccess.
				if(jsonData.getString("Error").length() > 0) {
					ajaxCallBack = oParams.onError;
				}
			} catch (Exception ex) {
				
			}
			final String strRetData = jsonData.toString();
			final String strRetCallBack = ajaxCallBack;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("callBackJS","---------- " + strRetCallBack + " --- " + strRetData);
					// Calls the named page function with the JSON text as its argument, which
					// JavaScript reads as an object literal.
					String strCall = "javascript:"+strRetCallBack+"("+strRetData+")";
					oWebView.loadUrl(strCall);
				}
			});
		} catch (Exception ex) {
			
		}
	}

	public JSONObject getJSONFromQuery(String strQuery) {
		int intQMarkIx = strQuery.indexOf("?");
		// With no "?" indexOf gives -1, so the whole string is parsed; "a?f=getList&id=7&flag"
		// gives f=getList, id=7 and flag with an empty value.
		String[] qsPairs = strQuery.substring(intQMarkIx + 1,strQuery.length()).split("&");
		// Starts from the stored token and password, so query values with the same names replace
		// them.
		JSONObject oJSON = getJsonKeys();
		if( oJSON == null ) {
			oJSON = new JSONObject();
		}
		
		try {
			for( int i = 0; i < qsPairs.length; i++ ) {
				String[] qsPair = qsPairs[i].split("=");
				String strValue = "";
				try {
					// Only the text between the first and second "=" is kept, so "a=b=c" stores
					// "b".
					strValue = qsPair[1];
				} catch( Exception e) {}
				oJSON.put(qsPair[0], strValue);
			}
			// The f value names the API call for addAPIKeys; with no f, getString throws and the
			// object is returned without that step.
			oJSON = Common.addAPIKeys(oJSON,oJSON.getString("f"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oJSON;
	}
	
	@Override
	public void onPostSuccess(String strJSON, jsonPostParams oParams) {
		try {
			JSONObject oJSON = new JSONObject(strJSON);
			try {
				// An Error text containing "connect" after its first character clears the API keys
				// and fetches new ones, while this reply is still delivered below.
				if( oJSON.getString("Error").indexOf("connect") > 0 ) {
					Common.pk = "";
					Common.ps = "";
					getAuthKeys("getOnlyAuthKeys");
				}
			} catch (Exception e) {
				
			}
			// A non-empty onSuccess means the page made the request, so the reply goes back to
			// that JavaScript function; otherwise jsonCallBack handles it.
			if( oParams.onSuccess.length() > 0) {
				callBackJS(oParams,oJSON);
			}
			else {
				jsonCallBack(oParams, oJSON );
			}
		} catch (JSONException e) {
			Log.i("JSONException: ", e.getMessage());
		}
	}
	
	/**
	 * Lets the page start or repeat the sign-in flow at any time.
	 */
	@JavascriptInterface
	public void tryAuth() {
		try {
			checkAuth();
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void jsonCall(String strQuery, String onSuccess, String onError) {
		try {
			// Each page request allows getAuthKeys three more tries.
			numberOfTries = 0;
			String URLToCall = strURL;
			// Queries asking for the current IP go to the separate IP endpoint; all others go to
			// the service URL.
			if( strQuery.indexOf("f=getCurrentIP") >= 0 ) {
				URLToCall = strCheckIP;
			}
			
			
			JSONObject oJSON = getJSONFromQuery(strQuery);
			
			jsonPostParams oParams = new jsonPostParams(10000,URLToCall,oJSON,onSuccess,onError);
			new jsonPost(this).execute(oParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Returns whatever device text is current, which may still be empty before sign-in completes.
	 */
	@JavascriptInterface
	public  String getDevice() {
		return strDeviceJSON;
	}
	@JavascriptInterface
	public void setDevice(String strDevice) {
		strDeviceJSON = strDevice;
	}
	@JavascriptInterface
	public void setCallBack(String callBackFunction) {
		strCallBack = callBackFunction;
	}
	@JavascriptInterface
	public void setSub(String strMac, String strSer) {
		setSubscription(strMac,strSer);
	}
	
	/**
	 * Saves the new MAC and serial, which getDeviceParamsJSON then sends, and empties the device
	 * cache and password. The next checkAuth therefore finds no cache and no keys, and registers
	 * the device again.
	 */
	private void setSubscription(String macAddress, String strSerial) {
		FileHandler oFile = new FileHandler(fileMac,mContext);
		oFile.write(macAddress);
		FileHandler oFile1 = new FileHandler(fileSerial,mContext);
		oFile1.write(strSerial);
		FileHandler oFile2 = new FileHandler(fileDev,mContext);
		oFile2.write("");
		FileHandler oFile3 = new FileHandler(filePass,mContext);
		oFile3.write("");
		isAppStarted = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((MainActivity)mContext).oBanner.hide();
			}
		});
		// isAppStarted was cleared above, so the new login's startDevice applies its settings and
		// notifies the page again.
		checkAuth();
	}
}
