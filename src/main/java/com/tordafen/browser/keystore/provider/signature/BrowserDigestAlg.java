/*
 * Lists the digest algorithms the signers use, each with the integer id passed to native signing.
 */
package com.tordafen.browser.keystore.provider.signature;

public enum BrowserDigestAlg {

	NONE(0),
	MD2(0x8001),
	MD5(0x8003),
	SHA1(0x8004),
	SHA256(0x800c),
	SHA384(0x800d),
	SHA512(0x800e);
	
	private int id;
	
	BrowserDigestAlg(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
}
