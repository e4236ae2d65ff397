/*
 * Casts each element of a Certificate array into a new X509Certificate array of the same length; a
 * non-X.509 element throws ClassCastException.
 */
package com.tordafen.commons.cert;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public final class CertificateConverter {

	private CertificateConverter() {
		// ne rien faire
	}

	public static X509Certificate[] convert(final Certificate[] certificates) {
		final X509Certificate[] converted = new X509Certificate[certificates.length];
		for (int i = 0; i < certificates.length; i++) {
			converted[i] = (X509Certificate) certificates[i];
		}
		return converted;
	}
}
