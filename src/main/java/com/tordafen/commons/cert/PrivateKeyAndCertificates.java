/*
 * Bundles a signing key with its chain, provider and alias. Callers such as the example take
 * element 0 of the chain as the signer's certificate and pass getProvider to
 * Signature.getInstance.
 */
package com.tordafen.commons.cert;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;

/**
 * A private key, its certificate chain, the provider that signs with the key and the key's alias.
 */
public class PrivateKeyAndCertificates {

	private final PrivateKey privateKey;
	private final X509Certificate[] certificates;
	private final Provider provider;
	private final String alias;

	public PrivateKeyAndCertificates(final PrivateKey privateKey, final X509Certificate[] certificates,
			final Provider provider, final String alias) {
		this.privateKey = privateKey;
		// The array is stored and returned as given, so a change made by either side is seen by
		// the other.
		this.certificates = certificates;
		this.provider = provider;
		this.alias = alias;
	}

	public PrivateKey getPrivateKey() {
		return this.privateKey;
	}

	public X509Certificate[] getCertificates() {
		return this.certificates;
	}

	public Provider getProvider() {
		return this.provider;
	}

	public String getAlias() {
		return this.alias;
	}
}
