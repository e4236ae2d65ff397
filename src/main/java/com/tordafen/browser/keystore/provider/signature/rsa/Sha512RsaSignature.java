/*
 * RSA signer with SHA-512; the raw buffered data goes out with SHA512's id.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class Sha512RsaSignature extends HashRsaSignature {

	public Sha512RsaSignature() {
		super("SHA512withRSA", BrowserDigestAlg.SHA512);
	}
}
