package com.zalvadex.urltools;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Kodovani hodnot dotazu a tela POST (application/x-www-form-urlencoded) v UTF-8.
 */
public class URLUTF8Encoder {

	public static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
