package com.tordafen.browser.keystore.macos;

import com.tordafen.commons.cert.CertUtil;
import com.tordafen.commons.utils.LPLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a Wrapper for the Apple "KeychainStore" keystore. Only the
 * entries holding a key are exposed, together with their certificates.
 * 
 * Keystore modification operations are not supported.
 * 
 */
public final class LPAppleMYKeyStore extends KeyStoreSpi {
	private static final LPLogger logger = LPLogger.getLogger(LPAppleMYKeyStore.class);
	private static final Certificate[] NO_CERTIFICATE_PATH = null;
	/**
	 * Starts empty, so chains are built from the leaf alone until something fills this array.
	 */
	private static X509Certificate[] trustCertificates = new X509Certificate[0];
	/**
	 * The key entries of the last load; each load starts it afresh.
	 */
	private Map<String, Certificate> aliasesCert = new HashMap<String, Certificate>();
	
	private KeyStore keystore;

	/**
	 * This function returns an enumeration of aliases which are in Apple
	 * keychain.
	 * 
	 * @return all aliases of key entries loaded from the Apple keychain.
	 */
	public Enumeration<String> engineAliases() {
		// Lists only aliases recorded by engineLoad, that is, those that were key entries in the
		// keychain.
		return Collections.enumeration(aliasesCert.keySet());
	}

	/**
	 * This function returns a boolean value indicating if the given alias
	 * refers to a certificate loaded from the keychain.
	 * 
	 * @param alias
	 *            the alias name.
	 * @return is this alias present in the loaded entries.
	 */
	public boolean engineContainsAlias(String alias) {
		return aliasesCert.containsKey(alias);
	}

	/**
	 * This unsupported function is intended to delete an alias from the
	 * keychain.
	 * 
	 * @param alias
	 *            the alias name in the Apple keychain.
	 */
	public void engineDeleteEntry(String alias) throws KeyStoreException {
		throw new KeyStoreException("Unsupported method deleteEntry.");
	}

	/**
	 * This function returns a certificate, given its alias.
	 * 
	 * @param alias
	 *            the alias name.
	 * @return the certificate stored within this alias.
	 */
	public Certificate engineGetCertificate(String alias) {
		return aliasesCert.get(alias);
	}

	/**
	 * This function looks for the first loaded X.509 certificate whose
	 * encoded bytes totally match the given certificate.
	 * 
	 * @param cert
	 *            the certificate to search for.
	 * @return the subject name of the matching certificate, or null if none
	 *         matches.
	 */
	public String engineGetCertificateAlias(Certificate cert) {
		try {
            // Compares full encodings, so an equal certificate object loaded separately still
            // matches; iteration order of the HashMap decides which alias wins among duplicates.
            for (Certificate certificate : aliasesCert.values()) {
                if (Arrays.equals(certificate.getEncoded(), cert.getEncoded())) {
                    if (certificate instanceof X509Certificate) {
                        X509Certificate x509Certificate = (X509Certificate) certificate;
                        // Returns the subject name rather than the keychain alias, so the value
                        // may not be accepted by engineGetCertificate.
                        return x509Certificate.getSubjectX500Principal().getName();
                    }
                }
            }
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * This function returns a certificate chain, given the alias.
	 * 
	 * @param alias
	 *            the alias name to get certificate chain.
	 * @return a certificate chain.
	 */
	public Certificate[] engineGetCertificateChain(String alias) {
		// An unknown alias yields null here and therefore no chain.
		Certificate certificate = engineGetCertificate(alias);
		if (certificate instanceof X509Certificate) {
			X509Certificate x509Certificate = (X509Certificate) certificate;
			// The chain starts from the single stored certificate and is completed only from
			// trustCertificates.
			return CertUtil.buildCertificatePath(new X509Certificate[] { x509Certificate }, trustCertificates);
		} else {
			return NO_CERTIFICATE_PATH;
		}
	}

	/**
	 * This functions returns creation date for the given alias.
	 * 
	 * @param alias
	 *            the alias name.
	 * @return creation date of specified keystore entry.
	 */
	public Date engineGetCreationDate(String alias) {
		// The keychain creation time is not read; every call returns the current time.
		return new Date();
	}

	/**
	 * This function returns the key associated with the given alias.
	 * 
	 * @param alias
	 *            the alias name.
	 * @param password
	 *            the password for recovering the key; It will be ignored.
	 * @return the requested key, or null if the given alias does not exist or
	 *         does not identify a key-related entry.
	 */
	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		try {
			// The caller's password is ignored and a fixed one-space password is passed to the
			// keychain instead.
			return keystore.getKey(alias, " ".toCharArray());
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			// Every keychain failure is turned into UnrecoverableKeyException, keeping the
			// declared exception contract.
			throw new UnrecoverableKeyException(e.getMessage());
		}
	}

	/**
	 * This function checks if the entry identified by the given alias is a
	 * certificate.
	 * 
	 * @param alias
	 *            the alias name.
	 * @return true if the entry identified by the given alias is a certificate.
	 */
	public boolean engineIsCertificateEntry(String alias) {
		// Only key entries are loaded, so no alias is ever reported as a certificate entry.
		return false;
	}

	/**
	 * This function checks if the entry identified by the given alias is a key.
	 * 
	 * @param alias
	 *            the alias name.
	 * @return true if the entry identified by the given alias is a key.
	 */
	public boolean engineIsKeyEntry(String alias) {
		return aliasesCert.containsKey(alias);
	}

	/**
	 * This function is used for propulating keys and certificates from the
	 * browser keystore
	 * 
	 * @param stream
	 *            the input stream from which the keystore is loaded.
	 * @param password
	 *            the password used to check the integrity of the keystore.
	 */
	public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
			CertificateException {
		aliasesCert.clear();
		try {
			// Requires the Apple provider, so this only works on a JVM running on macOS.
			keystore = KeyStore.getInstance("KeychainStore", "Apple");
			keystore.load(stream, password);
			Enumeration<String> aliases = keystore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				// Certificate-only keychain entries are skipped; this is what limits the store to
				// entries holding a key.
				if (keystore.isKeyEntry(alias)) {
					aliasesCert.put(alias, keystore.getCertificate(alias));
				}
			}
		} catch (Exception e) {
			// Load failures are only logged, leaving the entries recorded before the failure.
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * This unsupported function is intended to assign a certificate to a
	 * certain alias.
	 * 
	 * @param alias
	 *            the alias name.
	 * @param cert
	 *            the certificate to assign.
	 */
	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		throw new KeyStoreException("Unsupported method setCertificateEntry.");
	}

	/**
	 * This unsupported function is intended to assign a key and certificate
	 * chain to a certain alias.
	 * 
	 * @param alias
	 *            the alias name.
	 * @param key
	 *            the key to be stored.
	 * @param chain
	 *            the certificate chain.
	 */
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException("Unsupported method setKeyEntry.");
	}

	/**
	 * This unsupported function is intended to assign a key and certificate
	 * chain to a certain alias.
	 * 
	 * @param alias
	 *            the alias name.
	 * @param key
	 *            the key to be stored.
	 * @param chain
	 *            the certificate chain.
	 */
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException("Unsupported method setKeyEntry.");
	}

	/**
	 * This function retrieves the number of entries in the keystore.
	 * 
	 * @return the number of entries in this keystore.
	 */
	public int engineSize() {
		return aliasesCert.size();
	}

	/**
	 * This unsupported function is intended to store the keystore.
	 * 
	 * @param stream
	 *            the output stream to which the keystore is written.
	 * @param password
	 *            the password to generate the keystore integrity check
	 */
	public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
			CertificateException {
		throw new IOException("Unsupported method store.");
	}

}
