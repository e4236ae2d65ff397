/*
 * RSA signer with MD2; the raw buffered data goes out with MD2's id.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class Md2RsaSignature extends HashRsaSignature {

	public Md2RsaSignature() {
		super("MD2withRSA", BrowserDigestAlg.MD2);
	}
}
