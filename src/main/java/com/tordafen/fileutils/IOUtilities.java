/*
 * Renders a throwable's full printed stack trace, causes included, into a String through an
 * in-memory writer.
 */
package com.tordafen.fileutils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class IOUtilities {

	private IOUtilities() {
		// ne rien faire
	}

	public static String dumpStackTrace(final Throwable throwable) {
		final StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer, true));
		return writer.toString();
	}
}
