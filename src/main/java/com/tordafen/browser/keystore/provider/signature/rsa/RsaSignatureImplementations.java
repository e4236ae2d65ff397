/*
 * Maps seven RSA signature names to their implementing classes; getImplementations builds a new
 * Implementations from this static table on every call.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.commons.provider.Implementations;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RsaSignatureImplementations {
	
	private RsaSignatureImplementations() {
	}
	
	/**
	 * LinkedHashMap keeps the order below; each key equals the algorithm name its class passes to
	 * its constructor, so a lookup by name and the class it loads agree.
	 */
	private static final Map<String, String> IMPLEMENTATIONS = new LinkedHashMap<>();
	
	static {
		IMPLEMENTATIONS.put("NONEwithRSA", "com.tordafen.browser.keystore.provider.signature.rsa.NoneRsaSignature");
		IMPLEMENTATIONS.put("MD2withRSA", "com.tordafen.browser.keystore.provider.signature.rsa.Md2RsaSignature");
		IMPLEMENTATIONS.put("MD5withRSA", "com.tordafen.browser.keystore.provider.signature.rsa.Md5RsaSignature");
		IMPLEMENTATIONS.put("SHA1withRSA", "com.tordafen.browser.keystore.provider.signature.rsa.Sha1RsaSignature");
		IMPLEMENTATIONS.put("SHA256withRSA", "com.tordafen.browser.keystore.provider.signature.rsa.Sha256RsaSignature");
		IMPLEMENTATIONS.put("SHA384withRSA", "com.tordafen.browser.keystore.provider.signature.rsa.Sha384RsaSignature");
		IMPLEMENTATIONS.put("SHA512withRSA", "com.tordafen.browser.keystore.provider.signature.rsa.Sha512RsaSignature");
	}
	
	public static final Implementations getImplementations() {
		// A new object per call, filled with putAll, so callers never share one instance.
		Implementations implementationsCopy = new Implementations();
		implementationsCopy.putAll(IMPLEMENTATIONS);
		return implementationsCopy;
	}
}
