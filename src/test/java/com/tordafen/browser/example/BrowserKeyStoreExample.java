/*
 * Runs the browser key store flow from the command line. It registers the providers it needs and
 * builds an LPBrowserKeyStoreManager for the BrowserKeyStore constant named by args[0]. It then
 * prints the subject of every trust anchor, intermediate and user certificate. Finally it signs a
 * fixed UTF-8 text with the first user entry through that entry's own provider and verifies the
 * signature with the default providers. The manager is destroyed in a finally block whatever
 * happens.
 */
package com.tordafen.browser.example;

import com.tordafen.browser.keystore.BrowserKeyStore;
import com.tordafen.browser.keystore.LPBrowserKeyStoreManager;
import com.tordafen.browser.keystore.LPKeyEntry;
import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.commons.cert.SecurityUtils;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.stream.Collectors;

import stubs.AppleProvider;

/**
 * Lists the stores of the browser key store named on the command line, signs a line of text with
 * the first user entry, and checks that signature with the JDK.
 */
public final class BrowserKeyStoreExample {

	private BrowserKeyStoreExample() {
		// ne rien faire
	}

	public static void main(final String[] args) throws Exception {
		SecurityUtils.installBCProviderIfNeeded();
		if (Security.getProvider("Apple") == null) {
			// macOS's JDK registers its Apple provider; here it is the stand-in of stubs/.
			Security.addProvider(new AppleProvider());
		}
		// valueOf throws IllegalArgumentException for a name that is not a constant, and an empty
		// argument list throws before the manager is built.
		final LPBrowserKeyStoreManager manager = new LPBrowserKeyStoreManager(BrowserKeyStore.valueOf(args[0]));
		try {
			print("Trust anchors", manager.getTrustAnchors());
			print("Intermediate certificates", manager.getIntermediateCertificates());
			final List<LPKeyEntry> users = manager.getUserCertificates();
			print("User certificates", users.stream().map(LPKeyEntry::getCertificate).collect(Collectors.toList()));

			// get(0) throws when the store holds no user entry; null is handed over as the
			// password.
			final PrivateKeyAndCertificates entry = users.get(0).toPrivateKeyAndCertificates(null);
			final X509Certificate certificate = entry.getCertificates()[0];
			// The algorithm follows the public key: a DSA key gives SHA1withDSA, and any other
			// key, RSA for instance, gives SHA256withRSA.
			final String algorithm = "DSA".equals(certificate.getPublicKey().getAlgorithm()) ? "SHA1withDSA" : "SHA256withRSA";
			final byte[] text = "A line of text signed with a key of the browser.".getBytes(StandardCharsets.UTF_8);
			final Signature signer = Signature.getInstance(algorithm, entry.getProvider());
			signer.initSign(entry.getPrivateKey());
			signer.update(text);
			final byte[] signature = signer.sign();
			// No provider is named here, so the JDK picks one and the check does not depend on the
			// provider that signed.
			final Signature verifier = Signature.getInstance(algorithm);
			verifier.initVerify(certificate);
			verifier.update(text);
			System.out.println(algorithm + " signature by " + entry.getProvider().getName() + " verifies: "
					+ verifier.verify(signature));
		} finally {
			manager.destroy();
		}
	}

	private static void print(final String title, final List<? extends Certificate> certificates) {
		System.out.println(title + ":");
		for (final Certificate certificate : certificates) {
			System.out.println("  " + ((X509Certificate) certificate).getSubjectX500Principal());
		}
	}
}
