/*
 * Parses one encoded certificate from a byte array with the given factory and casts the result to
 * X509Certificate, so the factory must produce X.509 certificates.
 */
package com.tordafen.fileutils.cert;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class X509CertificateLoader {

	private X509CertificateLoader() {
		// ne rien faire
	}

	public static X509Certificate loadCertificate(final CertificateFactory factory, final byte[] encoded)
			throws CertificateException {
		return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded));
	}
}
