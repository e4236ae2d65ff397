/*
 * Wraps a java.util.logging Logger named after the class's full name, mapping debug to FINE, warn
 * to WARNING and error to SEVERE. Each getLogger call builds a new wrapper.
 */
package com.tordafen.commons.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the library, written on java.util.logging.
 */
public final class LPLogger {

	private final Logger logger;

	private LPLogger(final Logger logger) {
		this.logger = logger;
	}

	public static LPLogger getLogger(final Class<?> clazz) {
		return new LPLogger(Logger.getLogger(clazz.getName()));
	}

	public void debug(final String message) {
		// FINE is below the default INFO threshold, so debug messages are dropped unless the
		// logging configuration lowers the level.
		this.logger.fine(message);
	}

	public void info(final String message) {
		this.logger.info(message);
	}

	public void warn(final String message) {
		this.logger.warning(message);
	}

	public void warn(final String message, final Throwable throwable) {
		this.logger.log(Level.WARNING, message, throwable);
	}

	public void error(final String message) {
		this.logger.severe(message);
	}

	public void error(final String message, final Throwable throwable) {
		this.logger.log(Level.SEVERE, message, throwable);
	}
}
