/*
 * Maps each of the three StoreType values to the class name of the AbstractIEKeyStore subclass for
 * its CryptoAPI store, and hands that map to the base configurator through createImplementations.
 * INSTANCE is the shared object that IEProviderConfigurator returns.
 */
package com.tordafen.browser.keystore.windows;

import com.tordafen.browser.keystore.StoreType;
import com.tordafen.browser.keystore.provider.AbstractKeyStoreProviderConfigurator;
import com.tordafen.commons.provider.ProviderConfigurator;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

class IEKeyStoreConfigurator extends AbstractKeyStoreProviderConfigurator {

	private static final EnumMap<StoreType, String> IMPLEMENTATIONS = new EnumMap<StoreType, String>(StoreType.class);
	static {
		IMPLEMENTATIONS.put(StoreType.ROOT, LPIERootKeyStore.class.getName());
		IMPLEMENTATIONS.put(StoreType.INTERMEDIATE, LPIEIntermediateKeyStore.class.getName());
		IMPLEMENTATIONS.put(StoreType.USER, LPIEMYKeyStore.class.getName());
	}

	protected static final ProviderConfigurator INSTANCE = new IEKeyStoreConfigurator();

	@Override
	protected Map<StoreType, String> createImplementations() {
		// The read-only view keeps callers from changing the shared static map.
		return Collections.unmodifiableMap(IMPLEMENTATIONS);
	}
}
