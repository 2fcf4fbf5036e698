package com.alvatix.utill;

/**
 * The server's base URL, ending in "/". The system property dpstop.server points it at
 * another server, such as http://127.0.0.1:8080/.
 */
public class HttpUtil {
	/**
	 * Read once at class load; a later property change only counts if Host is reassigned.
	 */
	public static String Host = System.getProperty("dpstop.server", IConstants.DOMAIN_URL[0] + "/");
}
