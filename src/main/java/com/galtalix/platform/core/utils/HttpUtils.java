/*
 * Sends one blocking form POST over HttpURLConnection and parses the whole reply as a JSON object;
 * the callers in PlatformConnection and PayManager run it on worker threads.
 */
package com.galtalix.platform.core.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
	/** POSTs the params form-encoded and answers the JSON the server sends back. */
	public static JSONObject post(String url, Map<String, String> params) throws Exception {
		// Keys are written as given and only values are URL-encoded, so {a: "x y", b: "1"} becomes
		// a=x+y&b=1.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and each read give up after ten seconds, throwing instead of hanging the
			// worker.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			// HttpURLConnection throws here for an HTTP error status, so such a reply throws
			// rather than reaching the JSON parser.
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					answer.write(buffer, 0, n);
			}
			return new JSONObject(answer.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
