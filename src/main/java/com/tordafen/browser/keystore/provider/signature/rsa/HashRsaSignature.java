/*
 * Base for RSA signers with a named digest; sign sends the buffered bytes unparsed with the
 * configured digest id.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.DataToBeSigned;
import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public abstract class HashRsaSignature extends RsaSignature {

	protected HashRsaSignature(String algorithm, BrowserDigestAlg digestAlgorithm) {
		super(algorithm, digestAlgorithm);
	}

	/**
	 * Raw data goes out with hashComputed false.
	 */
	@Override
	public DataToBeSigned getDataToBeSigned(byte[] toBeSigned) {
		return new DataToBeSigned(getDigestAlgorithm(), toBeSigned);
	}
}
