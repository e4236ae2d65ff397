/*
 * Wraps one provider built from the chosen browser keystore and serves three listings from it:
 * root certificates, intermediate certificates and user key entries. Each listing passes a shared
 * enumerator and a store-type name to enumerate, which opens the named keystore through the
 * provider and returns what it yields. destroy sets the provider to null, and KeyStore.getInstance
 * rejects a null provider, so listings must be called before destroy.
 */
package com.tordafen.browser.keystore;

import com.tordafen.browser.keystore.enumerators.AbstractEntryEnumerator;
import com.tordafen.browser.keystore.enumerators.EntryEnumeration;
import com.tordafen.browser.keystore.provider.LPBrowserProvider;
import com.tordafen.commons.utils.LPLogger;

import java.security.KeyStoreException;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.List;

/**
 * LPBrowserKeyStoreManager is a browser enumerator (list trust anchors, intermediate certificates, and user keys)
 *
 */
public class LPBrowserKeyStoreManager {

	private static final LPLogger logger = LPLogger.getLogger(LPBrowserKeyStoreManager.class);

	private Provider provider;

	public LPBrowserKeyStoreManager(final BrowserKeyStore keystore) {
		// The implementation version comes from the package manifest, so the log shows null when
		// no version is declared there.
		logger.info(LPBrowserKeyStoreManager.class.getSimpleName() + " v"
				+ LPBrowserKeyStoreManager.class.getPackage().getImplementationVersion());
		logger.info("Browser keyStore: " + keystore.name());
		// The provider is created once per manager and reused by every listing until destroy.
		this.provider = new LPBrowserProvider(keystore);
	}

	/**
	 * The null check makes every call after the first do nothing, and synchronization keeps two
	 * concurrent calls from both removing providers.
	 */
	public synchronized void destroy() {
		if (this.provider != null) {
			LPBrowserProvider.removeProviders();
			this.provider = null;
		}
	}

	public List<Certificate> getTrustAnchors() throws KeyStoreException {
		return enumerate(EntryEnumeration.CERTIFICATE_ENTRY_ENUMERATOR, StoreType.ROOT);
	}

	public List<Certificate> getIntermediateCertificates() throws KeyStoreException {
		return enumerate(EntryEnumeration.CERTIFICATE_ENTRY_ENUMERATOR, StoreType.INTERMEDIATE);
	}

	public List<LPKeyEntry> getUserCertificates() throws KeyStoreException {
		return enumerate(EntryEnumeration.KEY_ENTRY_ENUMERATOR, StoreType.USER);
	}

	private <T> List<T> enumerate(final AbstractEntryEnumerator<T> enumerator, final StoreType storeType)
			throws KeyStoreException {
		return enumerator.getEntries(storeType.getName(), this.provider);
	}
}
