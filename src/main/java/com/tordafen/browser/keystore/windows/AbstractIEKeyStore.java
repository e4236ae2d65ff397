/*
 * Serves one CryptoAPI system store through the KeyStore API by keeping an in-memory snapshot of
 * its certificates. engineLoad reads the whole store through LPIECAKeyStore.loadCertificates and
 * fills a map keyed by the lowercase hex SHA-1 of each encoding. Every query method then answers
 * from that map until the next load. Set and delete call the native store in the same call that
 * changes the map. Only certificate entries exist here: key and chain methods return null or
 * false, and both setKeyEntry forms throw.
 */
package com.tordafen.browser.keystore.windows;

import com.tordafen.browser.keystore.LPIECAKeyStore;
import com.tordafen.fileutils.codecs.BinaryCodecs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Certificate store on a CryptoAPI system store, read and changed through the natives of
 * LPIECAKeyStore; every certificate is a certificate entry whose alias is the SHA-1 of its
 * encoding in hex.
 */
public abstract class AbstractIEKeyStore extends KeyStoreSpi {

	private final IEStore store;
	/**
	 * Insertion order follows the order of loadCertificates, so aliases and
	 * engineGetCertificateAlias scan in that order. A certificate whose encoding appears twice
	 * yields one entry, because both copies give the same key.
	 */
	private final Map<String, X509Certificate> certificates = new LinkedHashMap<String, X509Certificate>();

	protected AbstractIEKeyStore(final IEStore store) {
		this.store = store;
	}

	@Override
	public void engineLoad(final InputStream stream, final char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// Cleared first so that a reload drops entries removed from the system store since the
		// last load. The stream and the password are ignored.
		this.certificates.clear();
		final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
		for (final X509Certificate certificate : LPIECAKeyStore.loadCertificates(this.store)) {
			// digest() resets the digest after each call, so one instance serves the whole loop.
			// Each 20-byte SHA-1 becomes a 40-character hex alias.
			this.certificates.put(BinaryCodecs.HEX.encode(messageDigest.digest(certificate.getEncoded())), certificate);
		}
	}

	@Override
	public Enumeration<String> engineAliases() {
		return Collections.enumeration(this.certificates.keySet());
	}

	@Override
	public boolean engineContainsAlias(final String alias) {
		return this.certificates.containsKey(alias);
	}

	@Override
	public int engineSize() {
		return this.certificates.size();
	}

	@Override
	public X509Certificate engineGetCertificate(final String alias) {
		return this.certificates.get(alias);
	}

	@Override
	public String engineGetCertificateAlias(final Certificate cert) {
		// A linear scan by equals. When equal certificates sit under two aliases, the first one in
		// map order wins, and null is returned when nothing matches.
		for (final Map.Entry<String, X509Certificate> entry : this.certificates.entrySet()) {
			if (entry.getValue().equals(cert)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * This base keeps no chains, dates or keys, so these methods return null; LPIEMYKeyStore
	 * overrides the chain and key methods.
	 */
	@Override
	public Certificate[] engineGetCertificateChain(final String alias) {
		return null;
	}

	@Override
	public Date engineGetCreationDate(final String alias) {
		return null;
	}

	@Override
	public Key engineGetKey(final String alias, final char[] password)
			throws NoSuchAlgorithmException, UnrecoverableKeyException {
		return null;
	}

	@Override
	public boolean engineIsCertificateEntry(final String alias) {
		return engineContainsAlias(alias);
	}

	@Override
	public boolean engineIsKeyEntry(final String alias) {
		return false;
	}

	/**
	 * Adds the certificate to the system store at once.
	 */
	@Override
	public void engineSetCertificateEntry(final String alias, final Certificate cert) throws KeyStoreException {
		try {
			LPIECAKeyStore.addCertificateInIESystemStore(this.store.getName(), cert.getEncoded());
		} catch (final CertificateEncodingException e) {
			throw new KeyStoreException(e.getMessage(), e);
		}
		// Reached only after the native add returns, so an encoding failure leaves the map
		// unchanged. The entry is kept under the caller's alias until the next load rebuilds the
		// keys as SHA-1 hex.
		this.certificates.put(alias, (X509Certificate) cert);
	}

	/**
	 * Deletes the certificate from the system store at once.
	 */
	@Override
	public void engineDeleteEntry(final String alias) throws KeyStoreException {
		// An unknown alias gives null here, and then the call does nothing.
		final X509Certificate certificate = this.certificates.remove(alias);
		if (certificate != null) {
			try {
				LPIECAKeyStore.deleteCertificateInIESystemStore(this.store.getName(), certificate.getEncoded());
			} catch (final CertificateEncodingException e) {
				throw new KeyStoreException(e.getMessage(), e);
			}
		}
	}

	@Override
	public void engineSetKeyEntry(final String alias, final byte[] key, final Certificate[] chain)
			throws KeyStoreException {
		throw new KeyStoreException("Unsupported method setKeyEntry.");
	}

	@Override
	public void engineSetKeyEntry(final String alias, final Key key, final char[] password,
			final Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException("Unsupported method setKeyEntry.");
	}

	/**
	 * Nothing to write: the system store is changed by each set and delete.
	 */
	@Override
	public void engineStore(final OutputStream stream, final char[] password) {
		// ne rien faire
	}
}
