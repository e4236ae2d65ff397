package com.tordafen.commons.provider;

import java.security.Provider;

/**
 * Adds services to a security provider.
 */
public interface ProviderConfigurator {

	/**
	 * Configure this provider.
	 * 
	 * @param provider
	 *            the provider to be configured.
	 */
	void configure(Provider provider);
}
