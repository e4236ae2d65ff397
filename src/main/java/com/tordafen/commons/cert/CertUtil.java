package com.tordafen.commons.cert;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CertUtil {

	private CertUtil() {
		// ne rien faire
	}

	/**
	 * Extends the path, issuer by issuer, with the certificates of the pool, until a self-issued
	 * certificate or one whose issuer is not in the pool.
	 */
	public static X509Certificate[] buildCertificatePath(final X509Certificate[] path, final X509Certificate[] pool) {
		// A copy, so the caller's array is left unchanged. An empty path throws
		// IndexOutOfBoundsException on the next line.
		final List<X509Certificate> built = new ArrayList<X509Certificate>(Arrays.asList(path));
		X509Certificate last = built.get(built.size() - 1);
		while (!last.getIssuerX500Principal().equals(last.getSubjectX500Principal())) {
			final X509Certificate issuer = findIssuer(last, pool);
			// The contains check stops on a cycle, such as two CAs certifying each other, instead
			// of looping forever.
			if (issuer == null || built.contains(issuer)) {
				break;
			}
			built.add(issuer);
			last = issuer;
		}
		return built.toArray(new X509Certificate[built.size()]);
	}

	private static X509Certificate findIssuer(final X509Certificate certificate, final X509Certificate[] pool) {
		for (final X509Certificate candidate : pool) {
			// Matched by subject name alone; the first match in pool order wins.
			if (candidate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
				return candidate;
			}
		}
		return null;
	}
}
