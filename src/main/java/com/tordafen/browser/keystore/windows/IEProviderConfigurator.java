package com.tordafen.browser.keystore.windows;

import com.tordafen.browser.keystore.provider.AbstractBrowserProviderConfigurator;
import com.tordafen.commons.provider.ProviderConfigurator;

/**
 * Windows (Internet Explorer) provider configurator class.
 */
public class IEProviderConfigurator extends AbstractBrowserProviderConfigurator {

	public IEProviderConfigurator(boolean install) {
		super(install);
	}

	@Override
	protected ProviderConfigurator createKeyStoreConfigurator() {
		return IEKeyStoreConfigurator.INSTANCE;
	}

	/**
	 * Loads the native library whose natives LPIECAKeyStore, BrowserSignature and RSACipher declare.
	 */
	@Override
	protected void installProvider() {
		// Resolved on java.library.path. Native methods throw UnsatisfiedLinkError until this
		// library is loaded.
		System.loadLibrary("LPIEKeystore");
	}
}
