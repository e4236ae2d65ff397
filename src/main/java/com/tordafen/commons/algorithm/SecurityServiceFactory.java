/*
 * Returns a CertificateFactory of the given type from the named provider; NoSuchProviderException
 * is thrown when that provider is not registered.
 */
package com.tordafen.commons.algorithm;

import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public final class SecurityServiceFactory {

	private SecurityServiceFactory() {
		// ne rien faire
	}

	public static CertificateFactory createCertificateFactory(final String type, final String providerName)
			throws CertificateException, NoSuchProviderException {
		return CertificateFactory.getInstance(type, providerName);
	}
}
