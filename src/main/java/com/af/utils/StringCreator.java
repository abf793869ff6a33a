/*
 * Drains an InputStream into one String.
 */
package com.af.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringCreator {

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String inputStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		try {
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
		}
		// Decoding only after the last read keeps a multi-byte UTF-8 character that straddles two
		// 4096-byte reads intact; an empty stream gives an empty string.
		return out.toString("UTF-8");
	}
}
