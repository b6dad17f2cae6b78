/*
 * The callback that jsonPost invokes on the main thread with the reply text and the params it was
 * sent with.
 */
package com.dornemex.glwizmobile;

public interface onPostSuccess {
	void onPostSuccess(String strJSON, jsonPostParams oParams);
}
