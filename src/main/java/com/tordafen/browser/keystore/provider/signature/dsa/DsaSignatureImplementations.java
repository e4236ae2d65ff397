/*
 * Maps DSA signature names to the classes that implement them; each getImplementations call builds
 * a new Implementations from this static table.
 */
package com.tordafen.browser.keystore.provider.signature.dsa;

import com.tordafen.commons.provider.Implementations;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DsaSignatureImplementations {
	
	private DsaSignatureImplementations() {
	}

	/**
	 * LinkedHashMap keeps registration order; each key equals the algorithm name its class passes
	 * to its constructor.
	 */
	private static final Map<String, String> IMPLEMENTATIONS = new LinkedHashMap<>();
	
	static {
		IMPLEMENTATIONS.put("NONEwithDSA", "com.tordafen.browser.keystore.provider.signature.dsa.NoneDsaSignature");
		IMPLEMENTATIONS.put("SHA1withDSA", "com.tordafen.browser.keystore.provider.signature.dsa.Sha1DsaSignature");
	}
	
	public static final Implementations getImplementations() {
		Implementations implementationsCopy = new Implementations();
		implementationsCopy.putAll(IMPLEMENTATIONS);
		return implementationsCopy;
	}
}
