/*
 * Builds the whole multipart body in memory as one string, sends it with a fixed length, and reads
 * the reply into a string. The connection is disconnected in a finally block, so it is released
 * when an exception is thrown too.
 */
package com.sm.rookies.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A blocking multipart/form-data POST of string fields with request headers; run it off the main
 * thread.
 */
public class HttpMultiPart {

	private static final String CRLF = "\r\n";

	/**
	 * Posts data as form fields to url with header as request headers (null values are left out)
	 * and returns the response body. An HTTP error status throws IOException.
	 */
	public String transfer_header(String url, Map<String, String> data, Map<String, String> header) throws IOException {
		String boundary = "----RookiesForm" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			// This is set before the caller's headers, so a "Content-Type" entry in header
			// replaces the multipart type.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (header != null) {
				for (Map.Entry<String, String> e : header.entrySet()) {
					if (e.getValue() != null)
						conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			StringBuilder body = new StringBuilder();
			if (data != null) {
				for (Map.Entry<String, String> e : data.entrySet()) {
					body.append("--").append(boundary).append(CRLF);
					body.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(CRLF);
					body.append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF);
					// A null value becomes an empty field. Names and values are written without
					// escaping.
					body.append(e.getValue() == null ? "" : e.getValue()).append(CRLF);
				}
			}
			body.append("--").append(boundary).append("--").append(CRLF);
			byte[] bytes = body.toString().getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the character count, since a Hangul
			// character takes three bytes. It must be set before the output stream is opened.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			int status = conn.getResponseCode();
			if (status >= 400)
				throw new IOException("HTTP " + status + " from " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				result.write(buffer, 0, n);
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return result.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
