/*
 * Builds one multipart/form-data POST by hand. The string fields are written first, then each file
 * streamed as application/octet-stream, then the closing boundary. The whole response body is read
 * back as UTF-8 text. The optional header map, set through SetHeader before upload, is copied onto
 * the request. The connection is disconnected in every case, and any I/O error propagates to the
 * caller.
 */
package com.sm.rookies.httpmodule;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.sm.rookies.util.CommonUtil;

/**
 * Sends string fields and files in one multipart/form-data POST and returns the response body.
 */
public class MultipartUploader {

	/**
	 * Fixed once, when the class loads, so every upload in the process uses the same boundary.
	 */
	private static final String BOUNDARY = "----RookiesBoundary" + System.currentTimeMillis();
	private static final String CRLF = "\r\n";

	private final String mUrl;
	private HashMap<String, String> mHeader;

	public MultipartUploader(String url) {
		mUrl = url;
	}

	public void SetHeader(HashMap<String, String> header) {
		mHeader = header;
	}

	public String upload(HashMap<String, String> strData, HashMap<String, File> fileData) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			if (mHeader != null) {
				for (Map.Entry<String, String> e : mHeader.entrySet()) {
					// Entries with a null value are skipped, not sent as empty headers.
					if (e.getValue() != null)
						conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (strData != null) {
				for (Map.Entry<String, String> e : strData.entrySet()) {
					out.writeBytes("--" + BOUNDARY + CRLF);
					out.writeBytes("Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF);
					// A null value is written as an empty part. The text is encoded as UTF-8
					// bytes, not through writeBytes, which keeps only the low byte of each char.
					out.write(CommonUtil.nvl(e.getValue()).getBytes("UTF-8"));
					out.writeBytes(CRLF);
				}
			}
			if (fileData != null) {
				for (Map.Entry<String, File> e : fileData.entrySet()) {
					out.writeBytes("--" + BOUNDARY + CRLF);
					// Encoded as UTF-8 for the same reason, so a file name with non-ASCII
					// characters keeps its bytes.
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ e.getValue().getName() + "\"" + CRLF).getBytes("UTF-8"));
					out.writeBytes("Content-Type: application/octet-stream" + CRLF + CRLF);
					// The file is opened only once its part header is written. A missing file
					// throws here, partway through the body.
					FileInputStream in = new FileInputStream(e.getValue());
					CommonUtil.copyStream(in, out);
					in.close();
					out.writeBytes(CRLF);
				}
			}
			// The trailing "--" marks the end of the multipart body. It is written even when both
			// maps are null or empty.
			out.writeBytes("--" + BOUNDARY + "--" + CRLF);
			out.flush();
			out.close();

			// getInputStream throws for an error status from the server, so such a reply reaches
			// the caller as an exception.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// Lines are rejoined with "\n". The final trim removes the last one, and any
			// surrounding whitespace.
			while ((line = reader.readLine()) != null)
				sb.append(line).append('\n');
			reader.close();
			return sb.toString().trim();
		} finally {
			// Runs on both return and exception, so the connection is always released.
			conn.disconnect();
		}
	}
}
