package com.tordafen.commons.provider;

import java.security.Provider;

/**
 * Configurator of the services of one type (KeyStore, MessageDigest, Signature...).
 */
public abstract class AbstractTypeConfigurator implements ProviderConfigurator {

	private final String type;

	protected AbstractTypeConfigurator(final String type) {
		this.type = type;
	}

	/**
	 * Registers the class as the implementation of the algorithm, under "type.algorithm".
	 */
	protected void putImplementation(final Provider provider, final String algorithm, final String className) {
		// Example: type "MessageDigest" and algorithm "SHA-256" give the key
		// "MessageDigest.SHA-256"; a second put replaces the class.
		provider.put(this.type + "." + algorithm, className);
	}
}
