/*
 * RSA signer with SHA-384; the raw buffered data goes out with SHA384's id.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class Sha384RsaSignature extends HashRsaSignature {

	public Sha384RsaSignature() {
		super("SHA384withRSA", BrowserDigestAlg.SHA384);
	}
}
