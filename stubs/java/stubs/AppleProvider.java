/*
 * Stand-in for the "Apple" security provider of macOS's JDK and its KeyStore "KeychainStore": the
 * keychain is a PKCS12 file (certificates unencrypted and no MAC, so that it loads with a null
 * password; keys protected by a one-space password), and every call is handed on to a JDK PKCS12
 * KeyStore. Loaded with a null stream, it reads the user's own keychain,
 * user.home/Library/Keychains/login.keychain. Tests and the example register it with
 * Security.addProvider, as macOS's JDK has it registered.
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public final class AppleProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public AppleProvider() {
		super("Apple", "1.0", "Stand-in for the Apple provider of macOS");
		put("KeyStore.KeychainStore", KeychainStore.class.getName());
	}

	public static final class KeychainStore extends KeyStoreSpi {

		private final KeyStore keychain;

		public KeychainStore() throws KeyStoreException {
			this.keychain = KeyStore.getInstance("PKCS12");
		}

		@Override
		public void engineLoad(final InputStream stream, final char[] password)
				throws IOException, NoSuchAlgorithmException, CertificateException {
			final File login = new File(System.getProperty("user.home"), "Library/Keychains/login.keychain");
			// A non-null stream is loaded here in place of the keychain. This differs from the
			// Apple provider's KeychainStore, which ignores the stream and reads the user's
			// keychain.
			if (stream != null || !login.isFile()) {
				this.keychain.load(stream, password);
				return;
			}
			try (InputStream input = new FileInputStream(login)) {
				this.keychain.load(input, password);
			}
		}

		@Override
		public Key engineGetKey(final String alias, final char[] password)
				throws NoSuchAlgorithmException, UnrecoverableKeyException {
			try {
				return this.keychain.getKey(alias, password);
			} catch (final KeyStoreException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Certificate[] engineGetCertificateChain(final String alias) {
			return call(() -> this.keychain.getCertificateChain(alias));
		}

		@Override
		public Certificate engineGetCertificate(final String alias) {
			return call(() -> this.keychain.getCertificate(alias));
		}

		@Override
		public Date engineGetCreationDate(final String alias) {
			return call(() -> this.keychain.getCreationDate(alias));
		}

		@Override
		public void engineSetKeyEntry(final String alias, final Key key, final char[] password,
				final Certificate[] chain) throws KeyStoreException {
			this.keychain.setKeyEntry(alias, key, password, chain);
		}

		@Override
		public void engineSetKeyEntry(final String alias, final byte[] key, final Certificate[] chain)
				throws KeyStoreException {
			this.keychain.setKeyEntry(alias, key, chain);
		}

		@Override
		public void engineSetCertificateEntry(final String alias, final Certificate cert) throws KeyStoreException {
			this.keychain.setCertificateEntry(alias, cert);
		}

		@Override
		public void engineDeleteEntry(final String alias) throws KeyStoreException {
			this.keychain.deleteEntry(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return call(this.keychain::aliases);
		}

		@Override
		public boolean engineContainsAlias(final String alias) {
			return call(() -> this.keychain.containsAlias(alias));
		}

		@Override
		public int engineSize() {
			return call(this.keychain::size);
		}

		@Override
		public boolean engineIsKeyEntry(final String alias) {
			return call(() -> this.keychain.isKeyEntry(alias));
		}

		@Override
		public boolean engineIsCertificateEntry(final String alias) {
			return call(() -> this.keychain.isCertificateEntry(alias));
		}

		@Override
		public String engineGetCertificateAlias(final Certificate cert) {
			return call(() -> this.keychain.getCertificateAlias(cert));
		}

		@Override
		public void engineStore(final OutputStream stream, final char[] password)
				throws IOException, NoSuchAlgorithmException, CertificateException {
			try {
				this.keychain.store(stream, password);
			} catch (final KeyStoreException e) {
				throw new IOException(e);
			}
		}

		/** The KeyStore being loaded, its KeyStoreException can't happen here. */
		private static <T> T call(final KeyStoreCall<T> call) {
			try {
				return call.run();
			} catch (final KeyStoreException e) {
				throw new IllegalStateException(e);
			}
		}

		private interface KeyStoreCall<T> {
			T run() throws KeyStoreException;
		}
	}
}
