/*
 * Builds plain-http URLs from a host, port and path, unless a system property supplies the address
 * instead.
 */
package com.dradador.papnb.common.utils;

public class UrlUtil {

	/**
	 * The setting that points every server the app calls at one address
	 * ("host:port"), in place of the host and port the code names.
	 */
	public static final String SERVER_PROPERTY = "papnb.server";

	/** {@code http://host:port/path}; path may start with "/" or not. */
	public static String http(String host, int port, String path) {
		String address = System.getProperty(SERVER_PROPERTY);
		if (address == null || address.length() == 0) {
			// An empty property counts as unset, so the given host and port are used; path must
			// not be null.
			address = host + ":" + port;
		}
		return "http://" + address + (path.startsWith("/") ? "" : "/") + path;
	}
}
