/*
 * DSA signer whose input is treated as already hashed, with digest NONE.
 */
package com.tordafen.browser.keystore.provider.signature.dsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class NoneDsaSignature extends DsaSignature {

	public NoneDsaSignature() {
		super("NONEwithDSA", BrowserDigestAlg.NONE);
	}
}
