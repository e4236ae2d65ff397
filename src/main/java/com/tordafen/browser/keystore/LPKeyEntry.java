/*
 * Holds a keystore, an alias and the certificate chain read under that alias, and turns them on
 * demand into a private key with its chain, provider and alias. The key is read from the keystore
 * only when toPrivateKeyAndCertificates is given a password, not when the entry is built. A key
 * that exposes non-empty PKCS#8 bytes is paired with the provider registered under the
 * SecurityUtils name. Any other key, such as MSCAPIPrivateKey, whose encoding and format are null,
 * is paired with the keystore's own provider.
 */
package com.tordafen.browser.keystore;

import com.tordafen.commons.cert.CertificateConverter;
import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.commons.cert.SecurityUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;

public class LPKeyEntry {
	
	private KeyStore keyStore;
	/** alias (reference) used to retrieve entry (certificate and key). */
	private String alias;
	private X509Certificate[] certificatePath;
	
	public static LPKeyEntry getInstance(final KeyStore keyStore, final String alias) throws KeyStoreException {
		return new LPKeyEntry(keyStore, alias,
				CertificateConverter.convert(keyStore.getCertificateChain(alias)));
	}

	public LPKeyEntry(final KeyStore keyStore, final String alias, final X509Certificate[] certificatePath) {
		super();
		this.keyStore = keyStore;
		this.alias = alias;
		this.certificatePath = certificatePath;
	}

	public PrivateKeyAndCertificates toPrivateKeyAndCertificates(char[] password) throws GeneralSecurityException {
		Provider provider = null;
		final PrivateKey privateKey = getPrivateKey(password);
		if (isPrivateKeyClear(privateKey)) {
			provider = Security.getProvider(SecurityUtils.getProviderName());
		} else {
			provider = this.keyStore.getProvider();
		}
		return new PrivateKeyAndCertificates(privateKey, this.certificatePath, provider, this.alias);
	}
	
	private boolean isPrivateKeyClear(final PrivateKey privateKey) {
		final byte[] encoded = privateKey.getEncoded();
		// All three tests must pass. The encoding must be non-null and non-empty, and the format
		// must equal PKCS#8, compared ignoring case.
		return encoded != null && encoded.length != 0 && "PKCS#8".equalsIgnoreCase(privateKey.getFormat());
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Index 0 is the end-entity certificate. An empty chain throws ArrayIndexOutOfBoundsException,
	 * and a null chain throws NullPointerException.
	 */
	public X509Certificate getCertificate() {
		return this.certificatePath[0];
	}
	
	public X509Certificate[] getCertificatePath() {
		return this.certificatePath;
	}
	
	/**
	 * The cast throws ClassCastException if the alias holds a key that is not a PrivateKey.
	 */
	private synchronized PrivateKey getPrivateKey(char[] password) throws GeneralSecurityException {
		return (PrivateKey) keyStore.getKey(this.alias, password);
	}

}
