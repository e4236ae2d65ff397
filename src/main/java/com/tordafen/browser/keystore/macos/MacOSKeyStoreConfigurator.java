/*
 * Maps the root, intermediate and user store types to macOS key store class names. The parent's
 * configure walks this map and registers each class name as a KeyStore service, under that store
 * type's name.
 */
package com.tordafen.browser.keystore.macos;

import com.tordafen.browser.keystore.StoreType;
import com.tordafen.browser.keystore.provider.AbstractKeyStoreProviderConfigurator;
import com.tordafen.commons.provider.ProviderConfigurator;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

class MacOSKeyStoreConfigurator extends AbstractKeyStoreProviderConfigurator {
	private static final EnumMap<StoreType, String> IMPLEMENTATIONS = new EnumMap<StoreType, String>(StoreType.class);
	static {
		IMPLEMENTATIONS.put(StoreType.ROOT, "com.tordafen.browser.keystore.macos.LPAppleRootKeyStore");
		IMPLEMENTATIONS.put(StoreType.INTERMEDIATE, "com.tordafen.browser.keystore.macos.LPAppleIntermediateKeyStore");
		IMPLEMENTATIONS.put(StoreType.USER, "com.tordafen.browser.keystore.macos.LPAppleMYKeyStore");
	}

	/**
	 * Shared instance used by MacOSProviderConfigurator; it is declared after the static block, so
	 * the map is already filled when it is built.
	 */
	protected static final ProviderConfigurator INSTANCE = new MacOSKeyStoreConfigurator();
	
	@Override
	protected Map<StoreType, String> createImplementations() {
		// Read-only view over the shared static map, so callers cannot change it; it is not a
		// copy.
		return Collections.unmodifiableMap(IMPLEMENTATIONS);
	}
}
