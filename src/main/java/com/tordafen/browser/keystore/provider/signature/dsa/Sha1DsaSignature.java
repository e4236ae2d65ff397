/*
 * DSA signer using SHA-1; native code receives the raw data with SHA1's id.
 */
package com.tordafen.browser.keystore.provider.signature.dsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class Sha1DsaSignature extends HashDsaSignature {

	public Sha1DsaSignature() {
		super("SHA1withDSA", BrowserDigestAlg.SHA1);
	}
}
