/*
 * Builds fresh algorithm maps that name BouncyCastle digest classes: one map for MD2 and MD5, the
 * other for SHA-1 and the SHA-2 sizes. Each call returns a new map that the caller registers and
 * may change.
 */
package com.tordafen.commons.provider.digests;

import com.tordafen.commons.provider.Implementations;

/**
 * Message digests served by BouncyCastle's digest classes.
 */
public final class MessageDigestImplementations {

	/**
	 * Package prefix of the classes. The dollar sign selects the nested Digest class, so SHA-256
	 * maps to this prefix plus SHA256$Digest.
	 */
	private static final String BC_DIGEST = "org.bouncycastle.jcajce.provider.digest.";

	private MessageDigestImplementations() {
		// ne rien faire
	}

	public static Implementations getMDImplementations() {
		final Implementations implementations = new Implementations();
		implementations.put("MD2", BC_DIGEST + "MD2$Digest");
		implementations.put("MD5", BC_DIGEST + "MD5$Digest");
		return implementations;
	}

	public static Implementations getSHA1And2Implementations() {
		final Implementations implementations = new Implementations();
		implementations.put("SHA-1", BC_DIGEST + "SHA1$Digest");
		implementations.put("SHA-224", BC_DIGEST + "SHA224$Digest");
		implementations.put("SHA-256", BC_DIGEST + "SHA256$Digest");
		implementations.put("SHA-384", BC_DIGEST + "SHA384$Digest");
		implementations.put("SHA-512", BC_DIGEST + "SHA512$Digest");
		return implementations;
	}
}
