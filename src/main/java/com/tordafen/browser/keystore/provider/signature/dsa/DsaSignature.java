/*
 * Base for DSA signers; the buffered bytes go to native signing unparsed, tagged with the digest
 * the concrete class configured.
 */
package com.tordafen.browser.keystore.provider.signature.dsa;

import com.tordafen.browser.keystore.provider.DataToBeSigned;
import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;
import com.tordafen.browser.keystore.provider.signature.BrowserSignature;

public abstract class DsaSignature extends BrowserSignature {

	protected DsaSignature(String algorithm, BrowserDigestAlg digestAlgorithm) {
		super(algorithm, digestAlgorithm);
	}

	/**
	 * NONEwithDSA therefore sends id 0 with its raw input.
	 */
	@Override
	public DataToBeSigned getDataToBeSigned(byte[] toBeSigned) {
		return new DataToBeSigned(getDigestAlgorithm(), toBeSigned);
	}
}
