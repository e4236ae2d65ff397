package com.tordafen.browser.keystore;

import com.tordafen.browser.keystore.windows.IEStore;
import com.tordafen.commons.algorithm.SecurityServiceFactory;
import com.tordafen.commons.cert.SecurityUtils;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.cert.X509CertificateLoader;

import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashSet;

public final class LPIECAKeyStore {

	private static final LPLogger logger = LPLogger.getLogger(LPIECAKeyStore.class);

	static {
		// Runs before any factory is built so that the provider named by
		// SecurityUtils.getProviderName() is present.
		SecurityUtils.installBCProviderIfNeeded();
	}

	private LPIECAKeyStore() {
		// ne rien faire
	}

	public static Collection<X509Certificate> loadCertificates(final IEStore store) throws CertificateException {
		final CertificateFactory factory = createCertificateFactory();
		return loadCertificates(store, factory);
	}

	/**
	 * Collects into a HashSet, so duplicate certificates from the store collapse into one and the
	 * order is not kept.
	 */
	public static Collection<X509Certificate> loadCertificates(final IEStore store, final CertificateFactory factory) {
		final byte[][] encodedCertificates = getCertificatesInIESystemStore(store.getName());
		final Collection<X509Certificate> certificates = new HashSet<X509Certificate>();
		for (int i = 0; i < encodedCertificates.length; i++) {
			try {
				// A certificate that fails to parse is logged and skipped, so one bad entry does
				// not abort the load.
				certificates.add(X509CertificateLoader.loadCertificate(factory, encodedCertificates[i]));
			} catch (final Exception e) { // NOPMD
				// Tant pis, on ne peut pas ajouter le certificat à la liste
				// On continue quand même
				logger.warn(e.getMessage(), e);
			}
		}
		return certificates;
	}

	/**
	 * Creation de la factory pour récupération des certificats X509. Si besoin, le provider BC est initialisé.
	 * 
	 * @return CertificateFactory instance
	 * @throws CertificateException exception
	 * @see {@link SecurityServiceFactory#createCertificateFactory(String, String)}
	 */
	public static CertificateFactory createCertificateFactory() throws CertificateException {
		try {
			return SecurityServiceFactory.createCertificateFactory("X.509", SecurityUtils.getProviderName());
		} catch (final NoSuchProviderException e) {
			// Wraps a missing provider as CertificateException so callers handle a single checked
			// type.
			throw new CertificateException(e.getMessage(), e);
		}
	}

	/**
	 * Native call; each inner array holds one encoded certificate from the named system store.
	 */
	public static native byte[][] getCertificatesInIESystemStore(final String storeName);

	public static native void addCertificateInIESystemStore(final String storeName, final byte[] cert);

	public static native void deleteCertificateInIESystemStore(final String storeName, final byte[] cert);

}
