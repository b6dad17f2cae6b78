/*
 * Stand-in for the service's sign-in server, which can't be had here. Written from glAuth's calls, it answers
 * them on 127.0.0.1: the auth URL, API keys, device sign-in with tokens, the page's API calls and the caller's IP.
 * The tests start it, and MainActivity's extras "initialCheckURL" and "strCheckIP" point the app at it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AuthServer {

	private HttpServer oServer;
	private JSONObject oSettings;
	private String strAPIKey = UUID.randomUUID().toString();
	private String strAPIPassword = UUID.randomUUID().toString();
	private List<JSONObject> devices = new ArrayList<>();

	public AuthServer(int intPort, JSONObject oSettings) throws IOException {
		this.oSettings = oSettings;
		oServer = HttpServer.create(new InetSocketAddress("127.0.0.1", intPort), 0);
		oServer.createContext("/", this::handle);
		oServer.start();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + oServer.getAddress().getPort();
	}

	public void stop() {
		oServer.stop(0);
	}

	private void handle(HttpExchange oExchange) throws IOException {
		String strAnswer;
		try {
			JSONObject oJSON = new JSONObject(new String(oExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			strAnswer = answer(oExchange.getRequestURI().getPath(), oJSON, oExchange.getRemoteAddress()).toString();
		} catch (JSONException ex) {
			strAnswer = "{\"Error\":\"Bad request\"}";
		}
		byte[] bytes = strAnswer.getBytes(StandardCharsets.UTF_8);
		oExchange.sendResponseHeaders(200, bytes.length);
		OutputStream oOut = oExchange.getResponseBody();
		oOut.write(bytes);
		oOut.close();
	}

	private synchronized JSONObject answer(String strPath, JSONObject oJSON, InetSocketAddress oCaller) throws JSONException {
		switch (strPath) {
			case "/startglmob.aspx":
				return new JSONObject().put("resp", getAddress() + "/authMobile.aspx");
			case "/getparams.aspx":
				return new JSONObject().put("resp", new JSONArray().put(new JSONObject().put("APIKey", strAPIKey).put("APIPassword", strAPIPassword)));
			case "/ip.aspx":
				return new JSONObject().put("resp", oCaller.getAddress().getHostAddress());
			case "/authMobile.aspx":
				break;
			default:
				return new JSONObject().put("Error", "Unknown page " + strPath);
		}
		if( !strAPIKey.equals(oJSON.optString("APIKey")) || !strAPIPassword.equals(oJSON.optString("APIPassword")) ) {
			return new JSONObject().put("Error", "Invalid API key");
		}
		String strAction = oJSON.optString("action");
		boolean isNewDevice = strAction.equals("checkNewDevice");
		JSONObject oDevice = null;
		for( JSONObject oStored : devices ) {
			if( isNewDevice ? isSame(oStored, oJSON, "macAddress", "serialNumber") : isSame(oStored, oJSON, "token", "pw") ) {
				oDevice = oStored;
			}
		}
		if( isNewDevice && oDevice == null ) {
			oDevice = new JSONObject().put("deviceID", "" + (101 + devices.size()))
					.put("macAddress", oJSON.optString("macAddress")).put("serialNumber", oJSON.optString("serialNumber"));
			devices.add(oDevice);
		}
		if( oDevice == null ) {
			JSONObject oError = new JSONObject().put("Error", "Invalid token");
			return strAction.equals("checkTokens") ? new JSONObject().put("resp", oError) : oError;
		}
		if( isNewDevice || strAction.equals("checkTokens") ) {
			oDevice.put("token", UUID.randomUUID().toString()).put("pw", UUID.randomUUID().toString());
			JSONObject oDeviceBox = new JSONObject().put("deviceID", oDevice.getString("deviceID")).put("Settings", oSettings);
			JSONObject oKeys = new JSONObject().put("token", oDevice.getString("token")).put("pw", oDevice.getString("pw"));
			return new JSONObject().put("resp", new JSONObject().put("Error", "").put("keys", oKeys).put("devicebox", oDeviceBox));
		}
		JSONObject oResp = new JSONObject(oJSON.toString()).put("deviceID", oDevice.getString("deviceID"));
		for( String strSecret : new String[] {"token", "pw", "APIKey", "APIPassword"} ) {
			oResp.remove(strSecret);
		}
		return new JSONObject().put("resp", oResp);
	}

	private boolean isSame(JSONObject oStored, JSONObject oJSON, String strName1, String strName2) {
		return oStored.optString(strName1).equals(oJSON.optString(strName1)) && oStored.optString(strName2).equals(oJSON.optString(strName2));
	}
}
