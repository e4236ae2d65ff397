/*
 * Hands the shared macOS key store configurator to the common browser provider setup.
 */
package com.tordafen.browser.keystore.macos;

import com.tordafen.browser.keystore.provider.AbstractBrowserProviderConfigurator;
import com.tordafen.commons.provider.ProviderConfigurator;

/**
 * Mac OS browsers provider configurator class.
 */
public class MacOSProviderConfigurator extends AbstractBrowserProviderConfigurator {

	public MacOSProviderConfigurator(boolean install) {
		super(install);
	}

	@Override
	protected ProviderConfigurator createKeyStoreConfigurator() {
		return MacOSKeyStoreConfigurator.INSTANCE;
	}

	/**
	 * Empty, so an install flag of true adds no extra step when the parent's configure runs.
	 */
	@Override
	protected void installProvider() {
	}
}
