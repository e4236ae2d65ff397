package com.tordafen.browser.keystore.provider;

import com.tordafen.browser.keystore.StoreType;
import com.tordafen.commons.provider.AbstractTypeConfigurator;

import java.security.Provider;
import java.util.Map;

/**
 * KeyStore provider for browser.
 * 
 */
public abstract class AbstractKeyStoreProviderConfigurator extends AbstractTypeConfigurator {

	/**
	 * Configures the "KeyStore" service type.
	 */
	protected AbstractKeyStoreProviderConfigurator() {
		// Every implementation registered by this configurator is a "KeyStore" service.
		super("KeyStore");
	}

	/**
	 * Creates implemenations. The keys in the map are the store types and the
	 * values the full qualified names of the classes.
	 * 
	 * @return an unmodifiable map containing mapping between store type and
	 *         implementation class.
	 */
	protected abstract Map<StoreType, String> createImplementations();

	/**
	 * Configure this provider.
	 *
	 * @param provider
	 *            the provider to be configured.
	 */
	@Override
	public void configure(Provider provider) {
		Map<StoreType, String> implementations = createImplementations();
		// Each store type name becomes the algorithm name under which its class is registered.
		for (Map.Entry<StoreType, String> entry : implementations.entrySet()) {
			putImplementation(provider, entry.getKey().getName(), entry.getValue());
		}
	}

}
