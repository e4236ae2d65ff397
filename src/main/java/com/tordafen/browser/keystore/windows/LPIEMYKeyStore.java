/*
 * Extends the CryptoAPI base for the MY store so that its entries behave as key entries.
 * engineLoad first fills the certificate map through the base class, then gathers the ROOT and CA
 * certificates into an issuer pool. engineGetCertificateChain builds each chain from that pool, so
 * chains reflect the stores as they were at the last load.
 */
package com.tordafen.browser.keystore.windows;

import com.tordafen.browser.keystore.LPIECAKeyStore;
import com.tordafen.browser.keystore.MSCAPIPrivateKey;
import com.tordafen.commons.cert.CertUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * User entries of the MY system store: each certificate is a key entry whose key stays in the
 * store (MSCAPIPrivateKey), and whose chain is completed from the ROOT and CA stores.
 */
public final class LPIEMYKeyStore extends AbstractIEKeyStore {

	/**
	 * Starts as an empty array rather than null, so the pool handed to
	 * CertUtil.buildCertificatePath is never null.
	 */
	private X509Certificate[] issuers = new X509Certificate[0];

	public LPIEMYKeyStore() {
		super(IEStore.MY);
	}

	@Override
	public void engineLoad(final InputStream stream, final char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		super.engineLoad(stream, password);
		// ROOT certificates come first, so when a ROOT and a CA certificate share a subject,
		// findIssuer in CertUtil picks the ROOT one.
		final List<X509Certificate> pool = new ArrayList<X509Certificate>(LPIECAKeyStore.loadCertificates(IEStore.ROOT));
		pool.addAll(LPIECAKeyStore.loadCertificates(IEStore.CA));
		this.issuers = pool.toArray(new X509Certificate[pool.size()]);
	}

	@Override
	public Key engineGetKey(final String alias, final char[] password) {
		final X509Certificate certificate = engineGetCertificate(alias);
		// The password is passed on to MSCAPIPrivateKey unchanged, and an unknown alias gives null
		// rather than an exception.
		return certificate == null ? null : new MSCAPIPrivateKey(certificate, password);
	}

	@Override
	public Certificate[] engineGetCertificateChain(final String alias) {
		final X509Certificate certificate = engineGetCertificate(alias);
		// The chain starts with the entry's certificate and grows issuer by issuer until it
		// reaches a self-issued certificate or a missing issuer.
		return certificate == null ? null
				: CertUtil.buildCertificatePath(new X509Certificate[] { certificate }, this.issuers);
	}

	@Override
	public boolean engineIsCertificateEntry(final String alias) {
		return false;
	}

	@Override
	public boolean engineIsKeyEntry(final String alias) {
		return engineContainsAlias(alias);
	}
}
