/*
 * Stand-in for the Windows CryptoAPI system stores that the natives of "LPIEKeystore" work on
 * (stubs/LPIEKeystore.c hands each native call on to this class). A system store is a folder
 * under the root named by the system property cryptoapi.stores (by default
 * user.home/SystemCertificates), one subfolder per store name (ROOT, CA, MY); a certificate is a
 * DER file in it named by its SHA-1 in hex, SHA1.cer, and a MY certificate's private key an
 * unencrypted PKCS#8 DER file beside it, SHA1.key.
 */
package stubs;

import static com.tordafen.browser.keystore.provider.signature.BrowserSignature.CERTSTORE_CERTIFICATE_NOT_FOUND;
import static com.tordafen.browser.keystore.provider.signature.BrowserSignature.DECRYPT_FAILURE;
import static com.tordafen.browser.keystore.provider.signature.BrowserSignature.GET_USER_KEY_FAILURE;
import static com.tordafen.browser.keystore.provider.signature.BrowserSignature.HCRYPTPROV_ACQUIRE_FAILURE;
import static com.tordafen.browser.keystore.provider.signature.BrowserSignature.HHASH_CREATE_FAILURE;
import static com.tordafen.browser.keystore.provider.signature.BrowserSignature.HHASH_SIGNATURE_VALUE_UNAVAILABLE;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

public final class CryptoApi {

	/** The CryptoAPI hash algorithm ids of BrowserDigestAlg: JDK digest name and OID. */
	private static final Map<Integer, String[]> DIGESTS = Map.of(
			0x8001, new String[] { "MD2", "1.2.840.113549.2.2" },
			0x8003, new String[] { "MD5", "1.2.840.113549.2.5" },
			0x8004, new String[] { "SHA-1", "1.3.14.3.2.26" },
			0x800c, new String[] { "SHA-256", "2.16.840.1.101.3.4.2.1" },
			0x800d, new String[] { "SHA-384", "2.16.840.1.101.3.4.2.2" },
			0x800e, new String[] { "SHA-512", "2.16.840.1.101.3.4.2.3" });

	/** Windows' ERROR_CANCELLED, the system error of a PIN prompt that the user cancels. */
	private static final int ERROR_CANCELLED = 0x4C7;

	/** The user's answer to a key's PIN prompt, which the stand-in shows no dialog for: a test sets it to Cancel. */
	public static boolean pinPromptCancelled;

	private static int lastError;
	private static int error;

	private CryptoApi() {
	}

	public static byte[][] getCertificates(final String store) throws IOException {
		final File[] files = storeFolder(store).listFiles((folder, name) -> name.endsWith(".cer"));
		if (files == null) {
			return new byte[0][];
		}
		Arrays.sort(files);
		final byte[][] certificates = new byte[files.length][];
		for (int i = 0; i < files.length; i++) {
			certificates[i] = Files.readAllBytes(files[i].toPath());
		}
		return certificates;
	}

	public static void add(final String store, final byte[] certificate) throws IOException, NoSuchAlgorithmException {
		final File file = storeFile(store, certificate, ".cer");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), certificate);
	}

	public static void delete(final String store, final byte[] certificate) throws IOException, NoSuchAlgorithmException {
		Files.deleteIfExists(storeFile(store, certificate, ".cer").toPath());
	}

	/**
	 * Signs with the key of the MY entry whose certificate has the bytes given. The data is
	 * digested first unless hashComputed; RSA signs the DigestInfo of the digest, DSA the digest.
	 */
	public static byte[] signDataWithPassword(final int digestAlgId, final String keyAlgorithm,
			final byte[] certificate, final byte[] data, final byte[] password, final boolean hashComputed)
			throws NoSuchAlgorithmException {
		lastError = 0;
		error = 0;
		if (!storeFile("MY", certificate, ".cer").isFile()) {
			return fail(CERTSTORE_CERTIFICATE_NOT_FOUND);
		}
		if (pinPromptCancelled) {
			error = ERROR_CANCELLED;
			return fail(HCRYPTPROV_ACQUIRE_FAILURE);
		}
		final boolean rsa = "RSA".equals(keyAlgorithm);
		final String[] digest = DIGESTS.get(digestAlgId);
		if (!rsa && !"DSA".equals(keyAlgorithm) || digest == null && (rsa || !hashComputed)) {
			return fail(HHASH_CREATE_FAILURE);
		}
		final PrivateKey key;
		try {
			key = userKey(certificate, keyAlgorithm);
		} catch (final IOException | GeneralSecurityException e) {
			return fail(GET_USER_KEY_FAILURE);
		}
		try {
			byte[] hash = hashComputed ? data : MessageDigest.getInstance(digest[0]).digest(data);
			if (rsa) {
				hash = new DigestInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier(digest[1]), DERNull.INSTANCE),
						hash).getEncoded();
			}
			final Signature signature = Signature.getInstance("NONEwith" + keyAlgorithm);
			signature.initSign(key);
			signature.update(hash);
			return signature.sign();
		} catch (final IOException | GeneralSecurityException e) {
			return fail(HHASH_SIGNATURE_VALUE_UNAVAILABLE);
		}
	}

	/**
	 * Decrypts (RSA, PKCS#1 v1.5) with the key of the MY entry whose certificate has the bytes given.
	 */
	public static byte[] decrypt(final byte[] certificate, final byte[] encrypted) {
		lastError = 0;
		try {
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, userKey(certificate, "RSA"));
			return cipher.doFinal(encrypted);
		} catch (final IOException | GeneralSecurityException e) {
			return fail(DECRYPT_FAILURE);
		}
	}

	/** The system error code of the last signing failure; only a cancelled PIN prompt gives one here. */
	public static int getError() {
		return error;
	}

	public static int getLastError() {
		return lastError;
	}

	private static byte[] fail(final int error) {
		lastError = error;
		return null;
	}

	private static PrivateKey userKey(final byte[] certificate, final String keyAlgorithm)
			throws IOException, GeneralSecurityException {
		final byte[] key = Files.readAllBytes(storeFile("MY", certificate, ".key").toPath());
		return KeyFactory.getInstance(keyAlgorithm).generatePrivate(new PKCS8EncodedKeySpec(key));
	}

	private static File storeFolder(final String store) {
		final String root = System.getProperty("cryptoapi.stores",
				new File(System.getProperty("user.home"), "SystemCertificates").getPath());
		return new File(root, store);
	}

	/** The file of a certificate (.cer) or of its key (.key), named by the certificate's SHA-1. */
	private static File storeFile(final String store, final byte[] certificate, final String extension)
			throws NoSuchAlgorithmException {
		final byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certificate);
		return new File(storeFolder(store), HexFormat.of().formatHex(sha1) + extension);
	}
}
