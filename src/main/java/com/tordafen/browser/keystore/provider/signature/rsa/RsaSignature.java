/*
 * Common base for RSA signers; adds no behaviour and leaves getDataToBeSigned to HashRsaSignature
 * and NoneRsaSignature.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;
import com.tordafen.browser.keystore.provider.signature.BrowserSignature;

public abstract class RsaSignature extends BrowserSignature {

	protected RsaSignature(String algorithm, BrowserDigestAlg digestAlgorithm) {
		super(algorithm, digestAlgorithm);
	}
}
