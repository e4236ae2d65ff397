/*
 * RSA signer with digest NONE: its input must be a DER digest structure, whose OID and value
 * decide what native code signs.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.DataToBeSigned;
import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

import java.io.IOException;

public class NoneRsaSignature extends RsaSignature {

	private static final String SIGNATURE_ALGORITHM_NAME = "NONEwithRSA";
	
	public NoneRsaSignature() {
		super(SIGNATURE_ALGORITHM_NAME, BrowserDigestAlg.NONE);
	}
	
	/**
	 * Malformed input surfaces from sign as a SignatureException.
	 */
	@Override
	public DataToBeSigned getDataToBeSigned(byte[] toBeSigned) throws IOException {
		return DataToBeSignedUtils.extractDataToBeSigned(toBeSigned);
	}
}
