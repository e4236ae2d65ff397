/*
 * Static holder for one native decrypt call; the private constructor blocks instantiation.
 */
package com.tordafen.browser.cipher;

public class RSACipher {

	private RSACipher() {
		// empty
	}

	public static native byte[] decrypt(final byte[] key, final byte[] encKey);
	
}
