/*
 * Tests the Internet Explorer key store manager and its provider against the CryptoApi class in
 * stubs and the sample store it reads. Each test gets a new manager and the first IE provider, and
 * destroys the manager afterwards. The tests check the store listings and chains, and that an
 * entry yields a key bound to that provider. They also check that the provider's signatures verify
 * with the JDK's default providers, that failures reach the caller as exceptions, RSA decryption,
 * and adding and deleting through the intermediate KeyStore. CryptoApi.pinPromptCancelled and the
 * MY store are shared static and file state, so the test that changes them restores both in
 * finally blocks.
 */
package com.tordafen.browser.keystore.windows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tordafen.browser.cipher.RSACipher;
import com.tordafen.browser.keystore.BrowserKeyStore;
import com.tordafen.browser.keystore.LPBrowserKeyStoreManager;
import com.tordafen.browser.keystore.LPIECAKeyStore;
import com.tordafen.browser.keystore.LPKeyEntry;
import com.tordafen.browser.keystore.MSCAPIPrivateKey;
import com.tordafen.browser.keystore.StoreType;
import com.tordafen.browser.keystore.exception.AuthenticationCanceledException;
import com.tordafen.browser.keystore.provider.LPBrowserProvider;
import com.tordafen.browser.keystore.provider.signature.BrowserSignature;
import com.tordafen.commons.cert.PrivateKeyAndCertificates;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.CryptoApi;

/**
 * The Windows jobs, on the CryptoAPI stand-in and the sample store of stubs/.
 */
public class IEKeyStoreTest {

	/**
	 * The same bytes are signed and then given to the verifier in verifies, so every signing test
	 * must sign DATA itself or, for NONEwithRSA, a DigestInfo built from it.
	 */
	private static final byte[] DATA = "data to sign".getBytes(StandardCharsets.UTF_8);

	private LPBrowserKeyStoreManager manager;
	private Provider provider;

	@Before
	public void createManager() {
		this.manager = new LPBrowserKeyStoreManager(BrowserKeyStore.INTERNET_EXPLORER_KEYSTORE);
		// assertSame in entryGivesAStoreKeyWithTheBrowserProvider compares against this first
		// provider, so the entry must hand back this same instance.
		this.provider = LPBrowserProvider.getProviders(BrowserKeyStore.INTERNET_EXPLORER_KEYSTORE).get(0);
	}

	@After
	public void destroyManager() {
		this.manager.destroy();
	}

	@Test
	public void listsTheSystemStoresWithUserChains() throws Exception {
		assertEquals(List.of("CN=Sample Root CA"), names(this.manager.getTrustAnchors()));
		assertEquals(List.of("CN=Sample Intermediate CA"), names(this.manager.getIntermediateCertificates()));
		// The two user entries are the RSA and DSA ones that userEntry picks by public key
		// algorithm.
		assertEquals(2, this.manager.getUserCertificates().size());
		// The certificate path runs from the user certificate up through the intermediate to the
		// root.
		assertEquals(List.of("CN=Sample RSA User", "CN=Sample Intermediate CA", "CN=Sample Root CA"),
				names(Arrays.asList(userEntry("RSA").getCertificatePath())));
	}

	@Test
	public void entryGivesAStoreKeyWithTheBrowserProvider() throws Exception {
		final LPKeyEntry entry = userEntry("RSA");
		final PrivateKeyAndCertificates keyAndCertificates = entry.toPrivateKeyAndCertificates(null);
		// The cast fails with ClassCastException unless the entry's key is an MSCAPIPrivateKey.
		assertEquals(entry.getCertificate(), ((MSCAPIPrivateKey) keyAndCertificates.getPrivateKey()).getCertificate());
		assertSame(this.provider, keyAndCertificates.getProvider());
	}

	@Test
	public void signaturesVerifyWithTheJdk() throws Exception {
		for (final String algorithm : new String[] { "MD2withRSA", "MD5withRSA", "SHA1withRSA", "SHA256withRSA",
				"SHA384withRSA", "SHA512withRSA" }) {
			// Each digest is signed through the browser provider and verified by the default JDK
			// providers over the same DATA.
			assertTrue(algorithm, verifies(algorithm, "RSA", sign(algorithm, userEntry("RSA"), DATA)));
		}
		// NONEwithRSA signs its input as given, so the input here is a DER DigestInfo holding the
		// SHA-256 OID, NULL parameters and the SHA-256 of DATA. SHA256withRSA over DATA rebuilds
		// that same DigestInfo, so verification passes only if the provider did not hash the input
		// again.
		final byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE),
				MessageDigest.getInstance("SHA-256").digest(DATA)).getEncoded();
		assertTrue("NONEwithRSA", verifies("SHA256withRSA", "RSA", sign("NONEwithRSA", userEntry("RSA"), digestInfo)));
		assertTrue("SHA1withDSA", verifies("SHA1withDSA", "DSA", sign("SHA1withDSA", userEntry("DSA"), DATA)));
	}

	@Test
	public void signingFailuresReachTheCaller() throws Exception {
		final LPKeyEntry entry = userEntry("RSA");
		// The flag is static and read by every signing call, so the finally block must clear it or
		// later tests would fail as cancelled.
		CryptoApi.pinPromptCancelled = true;
		try {
			assertThrows(AuthenticationCanceledException.class, () -> sign("SHA256withRSA", entry, DATA));
		} finally {
			CryptoApi.pinPromptCancelled = false;
		}
		// The entry was fetched before its certificate is deleted from MY, so signing still finds
		// the entry but the store lookup fails.
		final byte[] certificate = entry.getCertificate().getEncoded();
		LPIECAKeyStore.deleteCertificateInIESystemStore(IEStore.MY.getName(), certificate);
		try {
			final SignatureException e = assertThrows(SignatureException.class, () -> sign("SHA256withRSA", entry, DATA));
			// The message must carry the numeric code after "Error ".
			assertTrue(e.getMessage(), e.getMessage().contains("Error " + BrowserSignature.CERTSTORE_CERTIFICATE_NOT_FOUND));
		} finally {
			// Re-adding restores the sample store for the other tests.
			LPIECAKeyStore.addCertificateInIESystemStore(IEStore.MY.getName(), certificate);
		}
	}

	@Test
	public void rsaCipherDecryptsWithTheEntryKey() throws Exception {
		final X509Certificate certificate = userEntry("RSA").getCertificate();
		final byte[] secret = "session key".getBytes(StandardCharsets.UTF_8);
		// The secret is encrypted with PKCS#1 v1.5 under the certificate's public key.
		// RSACipher.decrypt picks the key by the certificate's encoding.
		final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
		assertArrayEquals(secret, RSACipher.decrypt(certificate.getEncoded(), cipher.doFinal(secret)));
	}

	@Test
	public void caKeyStoreAddsAndDeletesInTheSystemStore() throws Exception {
		final X509Certificate certificate = userEntry("DSA").getCertificate();
		final KeyStore keyStore = KeyStore.getInstance(StoreType.INTERMEDIATE.getName(), this.provider);
		// A KeyStore must be loaded before use; null stream and password load the store as is.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("added", certificate);
		assertTrue(this.manager.getIntermediateCertificates().contains(certificate));
		// Deleting by the alias given in setCertificateEntry removes the certificate from the
		// system store again.
		keyStore.deleteEntry("added");
		assertFalse(this.manager.getIntermediateCertificates().contains(certificate));
	}

	private LPKeyEntry userEntry(final String keyAlgorithm) throws KeyStoreException {
		// The first user entry whose public key algorithm matches is returned. With no match, the
		// AssertionError fails the calling test.
		for (final LPKeyEntry entry : this.manager.getUserCertificates()) {
			if (keyAlgorithm.equals(entry.getCertificate().getPublicKey().getAlgorithm())) {
				return entry;
			}
		}
		throw new AssertionError("No " + keyAlgorithm + " user entry");
	}

	private static byte[] sign(final String algorithm, final LPKeyEntry entry, final byte[] data) throws Exception {
		final PrivateKeyAndCertificates keyAndCertificates = entry.toPrivateKeyAndCertificates(null);
		// The algorithm is looked up in the provider the entry yields, so signing goes through the
		// store key rather than a default JDK provider.
		final Signature signature = Signature.getInstance(algorithm, keyAndCertificates.getProvider());
		signature.initSign(keyAndCertificates.getPrivateKey());
		signature.update(data);
		return signature.sign();
	}

	private boolean verifies(final String algorithm, final String keyAlgorithm, final byte[] signatureValue)
			throws Exception {
		final Signature signature = Signature.getInstance(algorithm);
		signature.initVerify(userEntry(keyAlgorithm).getCertificate());
		signature.update(DATA);
		return signature.verify(signatureValue);
	}

	private static List<String> names(final List<? extends Certificate> certificates) {
		// getName gives the RFC 2253 form, as in "CN=Sample Root CA".
		return certificates.stream().map(c -> ((X509Certificate) c).getSubjectX500Principal().getName())
				.collect(Collectors.toList());
	}
}
