/*
 * Builds each entry as the certificate stored under the alias, which KeyStore returns as null when
 * the alias holds no certificate.
 */
package com.tordafen.browser.keystore.enumerators;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

public class CertificateEntryEnumerator extends AbstractEntryEnumerator<Certificate> {

	@Override
	protected Certificate createEntry(KeyStore keyStore, String alias) throws KeyStoreException {
		return keyStore.getCertificate(alias);
	}

}
