/*
 * Posts a JSON body off the main thread, then hands the reply text and its request params to an
 * onPostSuccess listener on the main thread.
 */
package com.dornemex.glwizmobile;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class jsonPost extends AsyncTask<jsonPostParams, Void, String> {

	private onPostSuccess mListener;
	private jsonPostParams oParams;

	jsonPost(onPostSuccess listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(jsonPostParams... params) {
		// Only the first params element is used. It is kept in a field so that onPostExecute can
		// pass it back.
		oParams = params[0];
		try {
			HttpURLConnection oConn = (HttpURLConnection) new URL(oParams.strURL).openConnection();
			// One timeout value, in milliseconds, covers both connecting and reading.
			oConn.setConnectTimeout(oParams.intTimeout);
			oConn.setReadTimeout(oParams.intTimeout);
			oConn.setRequestMethod("POST");
			oConn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			oConn.setDoOutput(true);
			OutputStream oOut = oConn.getOutputStream();
			oOut.write(oParams.oJSON.toString().getBytes("UTF-8"));
			oOut.close();
			String strJSON = FileHandler.readStream(oConn.getInputStream());
			oConn.disconnect();
			return strJSON;
		} catch( Exception ex) {
			ex.printStackTrace();
			// Any failure, including an HTTP error status thrown by getInputStream, gives this
			// fixed error JSON instead. The listener is therefore called on failure too and must
			// check for an Error key.
			return "{\"Error\":\"Unable to connect to server\"}";
		}
	}

	@Override
	protected void onPostExecute(String strJSON) {
		mListener.onPostSuccess(strJSON, oParams);
	}
}
