/*
 * Registers an algorithm-to-class map as Signature services, each entry becoming the provider
 * property Signature.name.
 */
package com.tordafen.commons.provider.signatures;

import com.tordafen.commons.provider.Implementations;
import com.tordafen.commons.provider.ImplementationsConfigurator;

import java.security.Provider;

public final class SignatureConfigurators {

	private SignatureConfigurators() {
		// ne rien faire
	}

	public static void configure(final Provider provider, final Implementations implementations) {
		new ImplementationsConfigurator("Signature", implementations).configure(provider);
	}
}
