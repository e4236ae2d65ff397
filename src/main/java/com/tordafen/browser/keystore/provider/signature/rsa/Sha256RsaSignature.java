/*
 * RSA signer with SHA-256; the raw buffered data goes out with SHA256's id.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class Sha256RsaSignature extends HashRsaSignature {

	public Sha256RsaSignature() {
		super("SHA256withRSA", BrowserDigestAlg.SHA256);
	}
}
