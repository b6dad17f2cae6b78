/*
 * Reads and writes a whole app-private file as one UTF-8 string. jsonPost also uses readStream for
 * HTTP reply bodies.
 */
package com.dornemex.glwizmobile;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandler {

	private String strFileName;
	private Context mContext;

	FileHandler(String strFileName, Context c) {
		this.strFileName = strFileName;
		this.mContext = c;
	}

	/**
	 * Any failure, including a file that was never written, gives an empty string, so callers
	 * can't tell a missing file from an empty one.
	 */
	public String read() {
		try {
			return readStream(mContext.openFileInput(strFileName));
		} catch( Exception ex) {
			return "";
		}
	}

	/**
	 * Drains the stream in 4096-byte chunks, then closes it. Decoding happens only at the end, so
	 * multi-byte characters split across chunks stay whole.
	 */
	public static String readStream(InputStream oIn) throws IOException {
		ByteArrayOutputStream oBytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int intRead;
		while( (intRead = oIn.read(buffer)) != -1 ) {
			oBytes.write(buffer, 0, intRead);
		}
		oIn.close();
		return oBytes.toString("UTF-8");
	}

	public void write(String strData) {
		try {
			// MODE_PRIVATE replaces the file's contents rather than appending to them.
			FileOutputStream oOut = mContext.openFileOutput(strFileName, Context.MODE_PRIVATE);
			oOut.write(strData.getBytes("UTF-8"));
			oOut.close();
		} catch( Exception ex) {
			ex.printStackTrace();
		}
	}
}
