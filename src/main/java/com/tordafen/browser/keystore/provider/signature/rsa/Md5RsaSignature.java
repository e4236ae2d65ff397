/*
 * RSA signer with MD5; the raw buffered data goes out with MD5's id.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class Md5RsaSignature extends HashRsaSignature {

	public Md5RsaSignature() {
		super("MD5withRSA", BrowserDigestAlg.MD5);
	}
}
