/*
 * Builds a URL query string step by step: each addParam encodes the name and the value as UTF-8
 * and joins the pairs with '&', so getParams returns them in call order.
 */
package com.selnelix.housead;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Query parameters of a request, kept in the order they were added.
 */
public class HttpRequestParams {
	private final StringBuilder mParams = new StringBuilder();

	public void addParam(String name, String value) {
		if (mParams.length() > 0) {
			mParams.append('&');
		}
		// Spaces become '+' and reserved characters become percent escapes, so ("app id", "a&b=c")
		// appends app+id=a%26b%3Dc.
		mParams.append(encode(name)).append('=').append(encode(value));
	}

	public void addParam(String name, int value) {
		addParam(name, String.valueOf(value));
	}

	/** The parameters as a URL query string: name=value&amp;name=value, each part UTF-8 encoded. */
	public String getParams() {
		return mParams.toString();
	}

	private static String encode(String s) {
		try {
			// A null name or value is encoded as an empty string rather than throwing.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
