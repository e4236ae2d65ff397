/*
 * Registers an algorithm-to-class map as MessageDigest services, so an entry MD5 becomes the
 * provider property MessageDigest.MD5.
 */
package com.tordafen.commons.provider.digests;

import com.tordafen.commons.provider.Implementations;
import com.tordafen.commons.provider.ImplementationsConfigurator;

import java.security.Provider;

public final class MessageDigestConfigurators {

	private MessageDigestConfigurators() {
		// ne rien faire
	}

	public static void configure(final Provider provider, final Implementations implementations) {
		new ImplementationsConfigurator("MessageDigest", implementations).configure(provider);
	}
}
