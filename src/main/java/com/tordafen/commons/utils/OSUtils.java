package com.tordafen.commons.utils;

import java.util.Locale;

/**
 * Tells the operating system the JVM runs on, from the os.name property.
 */
public final class OSUtils {

	/**
	 * Read once at class load; Locale.ROOT makes the lowercasing the same under every default
	 * locale.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	private OSUtils() {
		// ne rien faire
	}

	public static boolean isMac() {
		return OS_NAME.startsWith("mac");
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}
}
