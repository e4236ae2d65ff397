/*
 * Template for listing the entries of a provider's keystore. getEntries opens the keystore by type
 * name, walks its aliases, and asks the subclass to build one entry per alias. A failure while
 * building one entry is logged and that alias is skipped, so the list can be shorter than the
 * alias count. A failure to open or load the keystore is thrown as KeyStoreException.
 */
package com.tordafen.browser.keystore.enumerators;

import com.tordafen.commons.utils.LPLogger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public abstract class AbstractEntryEnumerator<E> {

	private static final LPLogger logger = LPLogger.getLogger(AbstractEntryEnumerator.class);
	
	protected AbstractEntryEnumerator() {
		// ne rien faire
	}
	
	public List<E> getEntries(final String storeName, final Provider provider) throws KeyStoreException {
		final List<E> entries = new ArrayList<E>();
		final KeyStore keystore = loadKeyStore(storeName, provider);
		final Enumeration<String> enumeration = keystore.aliases();
		while (enumeration.hasMoreElements()) {
			final String alias = enumeration.nextElement();
			try {
				entries.add(createEntry(keystore, alias));
			} catch (final Exception e) {
				logger.warn("Cannot get " + alias + " entry (" + e.getMessage() + ")", e);
			}
		}
		return entries;
	}

	private KeyStore loadKeyStore(final String storeName, final Provider provider) throws KeyStoreException {
		final KeyStore keystore = KeyStore.getInstance(storeName, provider);
		try {
			// A null stream leaves the data source to the provider; AbstractAppleTrustStore, for
			// instance, then reads the user's login keychain file.
			keystore.load(null, null);
		} catch (final Exception e) {
			throw new KeyStoreException(e.getMessage(), e);
		}
		return keystore;
	}

	protected abstract E createEntry(final KeyStore keyStore, final String alias) throws KeyStoreException;

}
