/*
 * Builds each entry as an LPKeyEntry that records the keystore, the alias and its certificate
 * chain, without reading the private key yet.
 */
package com.tordafen.browser.keystore.enumerators;

import com.tordafen.browser.keystore.LPKeyEntry;

import java.security.KeyStore;
import java.security.KeyStoreException;

public class KeyEntryEnumerator extends AbstractEntryEnumerator<LPKeyEntry> {

	@Override
	protected LPKeyEntry createEntry(KeyStore keyStore, String alias) throws KeyStoreException {
		return LPKeyEntry.getInstance(keyStore, alias);
	}

}
