package com.tordafen.browser.keystore.provider;

import com.tordafen.browser.keystore.provider.signature.dsa.DsaSignatureImplementations;
import com.tordafen.browser.keystore.provider.signature.rsa.RsaSignatureImplementations;
import com.tordafen.commons.provider.ProviderConfigurator;
import com.tordafen.commons.provider.digests.MessageDigestConfigurators;
import com.tordafen.commons.provider.digests.MessageDigestImplementations;
import com.tordafen.commons.provider.signatures.SignatureConfigurators;

import java.security.Provider;

/**
 * This is abstract class for browser configuration security provider.
 */
public abstract class AbstractBrowserProviderConfigurator implements ProviderConfigurator {
	/**
	 * When true, configure also calls installProvider after services are added.
	 */
	private boolean install;

	/**
	 * Constructor
	 */
	protected AbstractBrowserProviderConfigurator(boolean install) {
		this.install = install;
	}

	/**
	 * Configure this provider.
	 * 
	 * @param provider
	 *            the provider to be configured.
	 */
	public void configure(Provider provider) {
		// Services are registered first so the provider is complete before any OS-level
		// installation.
		addServices(provider);
		if (install) {
			installProvider();
		}
	}

	/**
	 * Add services also for Key Stores.
	 * 
	 * @param provider
	 *            the provider in which add services.
	 */
	private void addServices(Provider provider) {
		// KeyStore types come first, then digests and signatures; all are added to the same
		// provider.
		addKeyStores(provider);

		addMessageDigests(provider);
		addSignatures(provider);
	}

	/**
	 * Add Key Stores provider.
	 * 
	 * @param provider
	 *            the provider which to be configure.
	 */
	private void addKeyStores(Provider provider) {
		createKeyStoreConfigurator().configure(provider);
	}

	/**
	 * Add Message Digests.
	 * 
	 * @param provider
	 *            the provider to be configured.
	 */
	private void addMessageDigests(Provider provider) {
		// MD and SHA-1/SHA-2 digests are registered as two separate implementation sets.
		MessageDigestConfigurators.configure(provider, MessageDigestImplementations.getMDImplementations());
		MessageDigestConfigurators.configure(provider, MessageDigestImplementations.getSHA1And2Implementations());
	}

	/**
	 * Add signatures.
	 * 
	 * @param provider
	 *            the provider to be configured.
	 */
	private void addSignatures(Provider provider) {
		addSignaturesDSA(provider);
		addSignaturesRSA(provider);
	}

	/**
	 * Add signatures DSA
	 * 
	 * @param provider
	 *            the provider to be configured.
	 */
	private void addSignaturesDSA(Provider provider) {
		SignatureConfigurators.configure(provider, DsaSignatureImplementations.getImplementations());
	}

	/**
	 * Add signatures RSA
	 * 
	 * @param provider
	 *            the provider to be configured.
	 */
	private void addSignaturesRSA(Provider provider) {
		SignatureConfigurators.configure(provider, RsaSignatureImplementations.getImplementations());
	}

	/**
	 * Abstract method for creation KeyStore configurator.
	 * 
	 * In every browser will have created proper configurator for right OS and
	 * Browser.
	 * 
	 * @return returned KeyStores for one particular OS (Mac OS or Windows)
	 */
	protected abstract ProviderConfigurator createKeyStoreConfigurator();

	/**
	 * Abstract method for installation OS security provider.
	 */
	protected abstract void installProvider();

}
