/*
 * Intermediate base for DSA signers with a real digest; adds nothing beyond the constructor.
 */
package com.tordafen.browser.keystore.provider.signature.dsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public abstract class HashDsaSignature extends DsaSignature {

	protected HashDsaSignature(String algorithm, BrowserDigestAlg digestAlgorithm) {
		super(algorithm, digestAlgorithm);
	}

}
