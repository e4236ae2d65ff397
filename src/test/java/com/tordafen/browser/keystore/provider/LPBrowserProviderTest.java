/*
 * Checks the provider registered for the key store used in setup. Its digests must match the
 * JDK's, and its Signature must refuse to sign before init and reject a key it did not make.
 * Listing a key store not served here must throw, and destroy must unregister the providers.
 */
package com.tordafen.browser.keystore.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.tordafen.browser.keystore.BrowserKeyStore;
import com.tordafen.browser.keystore.LPBrowserKeyStoreManager;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The provider that LPBrowserKeyStoreManager builds, on the key store this platform serves here.
 */
public class LPBrowserProviderTest {

	private LPBrowserKeyStoreManager manager;
	private Provider provider;

	@Before
	public void createManager() {
		this.manager = new LPBrowserKeyStoreManager(BrowserKeyStore.SAFARI_KEYSTORE);
		this.provider = LPBrowserProvider.getProviders(BrowserKeyStore.SAFARI_KEYSTORE).get(0);
	}

	@After
	public void destroyManager() {
		this.manager.destroy();
	}

	@Test
	public void digestsGiveTheJdkResults() throws Exception {
		final byte[] data = "digest me".getBytes(StandardCharsets.UTF_8);
		for (final String algorithm : new String[] { "SHA-256", "MD5" }) {
			// getInstance without a provider takes the first installed one to compare against, and
			// the algorithm name is used as the failure message.
			assertArrayEquals(algorithm, MessageDigest.getInstance(algorithm).digest(data),
					MessageDigest.getInstance(algorithm, this.provider).digest(data));
		}
	}

	@Test
	public void keyStoreNotServedHereFailsToList() {
		// The manager can be built for this key store; the KeyStoreException is expected only when
		// a list is requested.
		assertThrows(KeyStoreException.class,
				() -> new LPBrowserKeyStoreManager(BrowserKeyStore.CHROME_KEYSTORE).getTrustAnchors());
	}

	@Test
	public void browserSignatureRefusesSignBeforeInitAndForeignKey() throws Exception {
		final Signature signature = Signature.getInstance("SHA256withRSA", this.provider);
		assertThrows(SignatureException.class, signature::sign);
		// A freshly generated software RSA key is not one of the browser's keys, so initSign must
		// throw InvalidKeyException.
		final PrivateKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		assertThrows(InvalidKeyException.class, () -> signature.initSign(key));
	}

	@Test
	public void destroyRemovesTheProviders() {
		// destroy runs here and again in the @After method, so a second destroy must not throw for
		// this test to pass.
		this.manager.destroy();
		assertNull(LPBrowserProvider.getProviders(BrowserKeyStore.SAFARI_KEYSTORE));
	}
}
