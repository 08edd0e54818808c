/*
 * Runs one blocking HTTP request: AddParam and AddHeader collect pairs, then Execute sends them
 * and keeps the status code and body for the getters. Parameters go in the query string for GET
 * and in a UTF-8 form body for POST. Execute must run off the Android main thread.
 */
package com.mellador.watsons.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步的HTTP请求
 */
public class RestClient {
	public enum RequestMethod {
		GET, POST
	}

	private String url;
	private List<String[]> params = new ArrayList<String[]>();
	private List<String[]> headers = new ArrayList<String[]>();
	private String response;
	private int responseCode;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public void AddHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void Execute(RequestMethod method) throws Exception {
		StringBuilder query = new StringBuilder();
		// Pairs are URL-encoded in UTF-8 and joined in the order added, with duplicates kept: a=1
		// and a=2 give a=1&a=2. A null name or value throws.
		for (String[] p : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1], "UTF-8"));
		}
		String target = url;
		if (method == RequestMethod.GET && query.length() > 0) {
			// Uses & when the url already has a ?, so x?p=1 plus a=2 gives x?p=1&a=2.
			target += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setRequestMethod(method.name());
			if (method == RequestMethod.POST) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			// Set after the content type, so a caller header named Content-Type replaces it.
			for (String[] h : headers) {
				conn.setRequestProperty(h[0], h[1]);
			}
			if (method == RequestMethod.POST) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			responseCode = conn.getResponseCode();
			// For status 400 and above the body comes from the error stream, which can be null;
			// the response is then the empty string.
			InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			response = body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
