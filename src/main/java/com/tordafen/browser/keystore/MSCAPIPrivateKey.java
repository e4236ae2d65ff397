/*
 * A PrivateKey that stores a certificate and a password instead of key material. Its algorithm is
 * read from the certificate's public key, while its encoding and format are both null, so
 * LPKeyEntry treats it as not clear and pairs it with the keystore's provider.
 */
package com.tordafen.browser.keystore;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public class MSCAPIPrivateKey  implements PrivateKey {

	private static final long serialVersionUID = 6852573744664484307L;

	private static final byte[] SENSITIVE_KEY = null;

	private Certificate certificate;
	
	private char[] password; // NOPMD

	public MSCAPIPrivateKey(Certificate certificate, char[] password) {
		this.certificate = certificate;
		this.password = password;
	}

	public Certificate getCertificate() {
		return this.certificate;
	}

	public char[] getPassword() { // NOPMD
		return this.password;
	}

	@Override
	public String getAlgorithm() {
		return this.certificate.getPublicKey().getAlgorithm();
	}

	@Override
	public byte[] getEncoded() { // NOPMD
		return SENSITIVE_KEY;
	}

	@Override
	public String getFormat() {
		return null;
	}
}
