/*
 * Carries one request for jsonPost: timeout, URL, body, and the callback names the listener uses
 * to route the reply.
 */
package com.dornemex.glwizmobile;

import org.json.JSONObject;

public class jsonPostParams {

	public int intTimeout;
	public String strURL;
	public JSONObject oJSON;
	public String onSuccess;
	public String onError;
	public String onSuccessJava = "";

	/**
	 * Sets onSuccessJava and leaves both page callback names empty. The five-argument form leaves
	 * onSuccessJava empty.
	 */
	jsonPostParams(int intTimeout, String strURL, JSONObject oJSON, String onSuccessJava) {
		this(intTimeout, strURL, oJSON, "", "");
		this.onSuccessJava = onSuccessJava;
	}
	jsonPostParams(int intTimeout, String strURL, JSONObject oJSON, String onSuccess, String onError) {
		this.intTimeout = intTimeout;
		this.strURL = strURL;
		this.oJSON = oJSON;
		this.onSuccess = onSuccess;
		this.onError = onError;
	}
}
