/*
 * RSA signer with SHA-1; the raw buffered data goes out with SHA1's id.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class Sha1RsaSignature extends HashRsaSignature {

	public Sha1RsaSignature() {
		super("SHA1withRSA", BrowserDigestAlg.SHA1);
	}
}
