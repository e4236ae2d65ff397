package com.tordafen.browser.keystore.exception;

import java.security.SignatureException;

/**
 * A SignatureException subtype, so code that handles signature errors also catches a cancelled
 * authentication.
 */
public class AuthenticationCanceledException extends SignatureException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a AuthenticationCanceledException with no detail message.
	 */
	public AuthenticationCanceledException() {
	    super();
    }

	/**
	 * @param message The detail message.
	 * @param cause The cause of the exception.
	 */
	public AuthenticationCanceledException(final String message, final Throwable cause) {
	    super(message, cause);
    }

	/**
	 * @param msg The detail message.
	 */
	public AuthenticationCanceledException(final String msg) {
	    super(msg);
    }

	/**
	 * @param cause The cause of the exception.
	 */
	public AuthenticationCanceledException(final Throwable cause) {
	    super(cause);
    }
	
}
