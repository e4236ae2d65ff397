/*
 * Checked exception that carries only a text message and offers no constructor taking a cause.
 */
package com.tordafen.browser.keystore;

public class AuthenticationException extends Exception {

	private static final long serialVersionUID = -4200239243042252067L;

	public AuthenticationException(final String message) {
		super(message);
	}
}
