/*
 * Exercises LPBrowserKeyStoreManager and its provider on the macOS keychain. The tests cover
 * listing the three stores, signing with a user key, adding certificates through the ROOT and
 * INTERMEDIATE key stores, and a store that fails. Each test gets a fresh manager and the first
 * provider registered for the same key store, and the manager is destroyed afterwards. Providers
 * are added once for the whole class. Some tests write to files under the user's home directory,
 * and one restores the saved keychain bytes in a finally block.
 */
package com.tordafen.browser.keystore.macos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tordafen.browser.keystore.BrowserKeyStore;
import com.tordafen.browser.keystore.LPBrowserKeyStoreManager;
import com.tordafen.browser.keystore.LPKeyEntry;
import com.tordafen.browser.keystore.StoreType;
import com.tordafen.browser.keystore.provider.LPBrowserProvider;
import com.tordafen.commons.cert.PrivateKeyAndCertificates;
import com.tordafen.commons.cert.SecurityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.AppleProvider;

/**
 * The macOS jobs, on the keychain and `security` stand-ins and the sample keychain of stubs/.
 */
public class AppleKeyStoreTest {

	private LPBrowserKeyStoreManager manager;
	private Provider provider;

	/**
	 * Runs once before all tests. Security.addProvider returns -1 instead of throwing when a
	 * provider of the same name is already installed.
	 */
	@BeforeClass
	public static void installProviders() {
		Security.addProvider(new AppleProvider());
		SecurityUtils.installBCProviderIfNeeded();
	}

	@Before
	public void createManager() {
		this.manager = new LPBrowserKeyStoreManager(BrowserKeyStore.SAFARI_KEYSTORE);
		// get(0) expects the manager built on the line above to have registered at least one
		// provider for this key store.
		this.provider = LPBrowserProvider.getProviders(BrowserKeyStore.SAFARI_KEYSTORE).get(0);
	}

	@After
	public void destroyManager() {
		this.manager.destroy();
	}

	@Test
	public void listsTheKeychainEntries() throws Exception {
		// Both authorities are expected in both the trust anchor list and the intermediate list,
		// so containsAll is used there. The user list must match exactly, with one entry.
		final List<String> authorities = List.of("CN=Sample Root CA", "CN=Sample Intermediate CA");
		assertTrue(names(this.manager.getTrustAnchors()).containsAll(authorities));
		assertTrue(names(this.manager.getIntermediateCertificates()).containsAll(authorities));
		assertEquals(List.of("CN=Sample RSA User"), names(this.manager.getUserCertificates().stream()
				.map(LPKeyEntry::getCertificate).collect(Collectors.toList())));
	}

	@Test
	public void entryKeySignsWithBouncyCastle() throws Exception {
		final LPKeyEntry entry = this.manager.getUserCertificates().get(0);
		final PrivateKeyAndCertificates keyAndCertificates = entry.toPrivateKeyAndCertificates(null);
		// The key signs through the provider named by SecurityUtils.getProviderName, which is
		// compared by name.
		assertEquals(SecurityUtils.getProviderName(), keyAndCertificates.getProvider().getName());
		final byte[] data = "data to sign".getBytes(StandardCharsets.UTF_8);
		final Signature signer = Signature.getInstance("SHA256withRSA", keyAndCertificates.getProvider());
		signer.initSign(keyAndCertificates.getPrivateKey());
		signer.update(data);
		// Verification uses the default provider, so a correct result does not depend on the
		// provider under test.
		final Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(entry.getCertificate());
		verifier.update(data);
		assertTrue(verifier.verify(signer.sign()));
	}

	@Test
	public void trustStoresAddNewCertificatesThroughSecurity() throws Exception {
		// Key entries and the DSA certificate of the sample CryptoAPI store are not yet trusted.
		assertAddedOnce(StoreType.ROOT, this.manager.getUserCertificates().get(0).getCertificate());
		assertAddedOnce(StoreType.INTERMEDIATE, sampleDsaCertificate());
	}

	@Test
	public void storeFailsWhenSecurityCannotAddTheCertificate() throws Exception {
		final Path keychain = Path.of(System.getProperty("user.home"), "Library/Keychains/login.keychain");
		// The keychain bytes are saved before the file is overwritten and written back in finally,
		// so later tests see the original keychain even when an assertion fails.
		final byte[] saved = Files.readAllBytes(keychain);
		try {
			// The keychain is locked with a password that `security` isn't given.
			final KeyStore locked = KeyStore.getInstance("PKCS12");
			// load(null, null) creates an empty PKCS12 store, which is then written over the
			// keychain file under a password.
			locked.load(null, null);
			try (OutputStream output = Files.newOutputStream(keychain)) {
				locked.store(output, "locked".toCharArray());
			}
			final KeyStore keyStore = KeyStore.getInstance(StoreType.ROOT.getName(), this.provider);
			keyStore.load(null, null);
			keyStore.setCertificateEntry("new", sampleDsaCertificate());
			// setCertificateEntry on the line above must succeed; the failure is expected only
			// when store runs, as an IOException.
			assertThrows(IOException.class, () -> keyStore.store(null, null));
		} finally {
			Files.write(keychain, saved);
		}
	}

	/**
	 * Adds a new certificate, then re-adds one the store already holds under another alias, and
	 * stores and reloads. The size must grow by exactly one, so the duplicate must not be counted
	 * after the reload, and the new certificate must be found by getCertificateAlias.
	 */
	private void assertAddedOnce(final StoreType storeType, final Certificate certificate) throws Exception {
		final KeyStore keyStore = KeyStore.getInstance(storeType.getName(), this.provider);
		keyStore.load(null, null);
		final int size = keyStore.size();
		keyStore.setCertificateEntry("new", certificate);
		// The first alias after load names an entry that is already present, so this adds a
		// certificate the store already holds.
		keyStore.setCertificateEntry("again", keyStore.getCertificate(keyStore.aliases().nextElement()));
		keyStore.store(null, null);
		keyStore.load(null, null);
		assertEquals(size + 1, keyStore.size());
		assertNotNull(keyStore.getCertificateAlias(certificate));
	}

	private static Certificate sampleDsaCertificate() throws Exception {
		// Scans the sample MY folder under the home directory and returns the first .cer file with
		// a DSA public key. listFiles gives no order, so with several such files any of them may
		// be chosen.
		final File my = new File(System.getProperty("user.home"), "SystemCertificates/MY");
		for (final File file : my.listFiles((folder, name) -> name.endsWith(".cer"))) {
			try (InputStream input = new FileInputStream(file)) {
				final Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(input);
				if ("DSA".equals(certificate.getPublicKey().getAlgorithm())) {
					return certificate;
				}
			}
		}
		throw new AssertionError("No DSA certificate in the sample store");
	}

	private static List<String> names(final List<? extends Certificate> certificates) {
		// getName gives the RFC 2253 form, for example CN=Sample Root CA, which is the form the
		// expected lists hold.
		return certificates.stream().map(c -> ((X509Certificate) c).getSubjectX500Principal().getName())
				.collect(Collectors.toList());
	}
}
