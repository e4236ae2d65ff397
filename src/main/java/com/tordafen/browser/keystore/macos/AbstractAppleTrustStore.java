/*
 * A KeyStoreSpi that exposes the certificate entries of an Apple keychain as parallel lists of
 * certificates and aliases, and queues certificates to be trusted later. Loading clears all state,
 * then reads either the given stream or the user's login keychain file through the Apple
 * KeychainStore keystore, keeping only certificate entries. Setting a certificate entry writes its
 * DER bytes to a file in the Keychains directory, names the file by its SHA-1 hex digest, and
 * queues that name. Storing runs security add-trusted-cert for each queued digest that matches no
 * loaded certificate, with extra options supplied by subclasses. Key entries and deletion throw
 * KeyStoreException.
 */
package com.tordafen.browser.keystore.macos;

import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.FileUtilities;
import com.tordafen.fileutils.codecs.BinaryCodecs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractAppleTrustStore extends KeyStoreSpi {

    private static final LPLogger logger = LPLogger.getLogger(AbstractAppleTrustStore.class);

    /**
     * The name with the -db suffix is tried only when the plain name is not a regular file.
     */
    private static final String LOGIN_KEYCHAIN_FILE_NAME = "login.keychain";
    private static final String LOGIN_KEYCHAIN_DB_FILE_NAME = LOGIN_KEYCHAIN_FILE_NAME + "-db";
    /**
     * Both paths are resolved once, when the class loads, from user.home.
     */
    private static final File LOGIN_KEYCHAIN_FILE = locateKeyChainFile(LOGIN_KEYCHAIN_FILE_NAME);
    private static final File LOGIN_KEYCHAIN_DB_FILE = locateKeyChainFile(LOGIN_KEYCHAIN_DB_FILE_NAME);

    /**
     * certificates and aliases are parallel: the alias at index i names the certificate at index
     * i, so loadKeystore adds to both together and loadEmpty clears both together.
     */
    private List<Certificate> certificates;
    private List<String> aliases;
    /**
     * Holds SHA-1 hex digests of certificates written by engineSetCertificateEntry and not yet
     * added by engineStore.
     */
    private List<String> newCertificates;

    /**
     * Builds user.home/Library/Keychains/name without checking that the file exists; for example,
     * login.keychain gives user.home/Library/Keychains/login.keychain.
     */
    private static File locateKeyChainFile(final String name) {
        // Construct a path in the user home directory
        final File userHome = new File(System.getProperty("user.home"));
        final File userHomeLibrary = new File(userHome, "Library");
        final File userHomeLibraryKeychains = new File(userHomeLibrary, "Keychains");
        return new File(userHomeLibraryKeychains, name);
    }

    /**
     * Starting with empty lists lets queries made before engineLoad return empty results instead
     * of failing on null.
     */
    protected AbstractAppleTrustStore() {
        loadEmpty();
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(this.aliases);
    }

    @Override
    public boolean engineContainsAlias(final String alias) {
        return this.aliases.contains(alias);
    }

    @Override
    public void engineDeleteEntry(final String alias) throws KeyStoreException {
        throw new KeyStoreException("Unsupported method deleteEntry.");
    }

    @Override
    public Certificate engineGetCertificate(final String alias) {
        // Looks up the same index in the parallel certificate list; an unknown alias gives index
        // -1 and therefore null.
        final int index = aliases.indexOf(alias);
        return index < 0 ? null : this.certificates.get(index);
    }

    @Override
    public String engineGetCertificateAlias(final Certificate cert) {
        // Compares full DER encodings, and on a match with an X.509 certificate returns its
        // subject name, not the stored alias. Encoding errors are logged and the search continues;
        // if nothing matches, the method returns null.
        final Iterator<Certificate> it = this.certificates.iterator();
        while (it.hasNext()) {
            final Certificate currentCert = it.next();
            try {
                if (Arrays.equals(currentCert.getEncoded(), cert.getEncoded())) {
                    if (currentCert instanceof X509Certificate) {
                        final X509Certificate x509Certificate = (X509Certificate) currentCert;
                        return x509Certificate.getSubjectX500Principal().getName();
                    }
                }
            } catch (final Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(final String alias) {
        // Always returns a one-element array, which holds null when the alias is unknown.
        return new Certificate[] {engineGetCertificate(alias)};
    }

    @Override
    public Date engineGetCreationDate(final String alias) {
        return null;
    }

    @Override
    public Key engineGetKey(final String alias, final char[] password)
            throws NoSuchAlgorithmException, UnrecoverableKeyException {
        return null;
    }

    /**
     * Every alias is reported as a certificate entry, and none as a key entry, because
     * loadKeystore keeps only certificate entries.
     */
    @Override
    public boolean engineIsCertificateEntry(final String alias) {
        return true;
    }

    @Override
    public boolean engineIsKeyEntry(final String alias) {
        return false;
    }

    @Override
    public void engineLoad(final InputStream stream, final char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        // State is cleared first, so a reload replaces the previous entries instead of appending
        // to them.
        loadEmpty();
        if (stream == null) {
            // If neither keychain file exists, the method only logs a warning and the store stays
            // empty.
            final File loginKeychainFile = findExistingLoginKeyChainFile();
            if (loginKeychainFile == null) {
                logger.warn("Files do not exist: " + LOGIN_KEYCHAIN_FILE.getAbsolutePath() + ", " + LOGIN_KEYCHAIN_DB_FILE.getAbsolutePath());
            } else {
                // Only the file opened here is closed; a stream passed in by the caller is left
                // open.
                try (final InputStream input = new FileInputStream(loginKeychainFile)) {
                    loadKeystore(input, password);
                }
            }
        } else {
            loadKeystore(stream, password);
        }
    }

    private void loadKeystore(final InputStream input, final char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        try {
            // A missing Apple provider or keystore type is rethrown as CertificateException, which
            // fits the signature of engineLoad.
            final KeyStore keyStore = KeyStore.getInstance("KeychainStore", "Apple");
            keyStore.load(input, password);
            final Enumeration<String> enumAlias = keyStore.aliases();
            while (enumAlias.hasMoreElements()) {
                final String alias = enumAlias.nextElement();
                // Entries that are not certificate entries, such as keys, are skipped here.
                if (keyStore.isCertificateEntry(alias)) {
                    this.certificates.add(keyStore.getCertificate(alias));
                    this.aliases.add(alias);
                }
            }
        } catch (final NoSuchProviderException | KeyStoreException e) {
            throw new CertificateException(e.getMessage(), e);
        }
    }

    /**
     * Tries login.keychain first, then login.keychain-db, and returns null if neither is a regular
     * file.
     */
    private File findExistingLoginKeyChainFile() {
        File file = LOGIN_KEYCHAIN_FILE;
        if (file.isFile()) {
            return file;
        }
        file = LOGIN_KEYCHAIN_DB_FILE;
        if (file.isFile()) {
            return file;
        }
        return null;
    }

    /**
     * Each list is created on the first call and cleared on later calls, so the same list objects
     * persist across loads.
     */
    private synchronized void loadEmpty() {
        if (this.certificates == null) {
            this.certificates = new ArrayList<Certificate>();
        } else {
            this.certificates.clear();
        }
        if (this.aliases == null) {
            this.aliases = new ArrayList<String>();
        } else {
            this.aliases.clear();
        }
        if (this.newCertificates == null) {
            this.newCertificates = new ArrayList<String>();
        } else {
            this.newCertificates.clear();
        }
    }

    @Override
    public void engineSetCertificateEntry(final String alias, final Certificate cert)
            throws KeyStoreException {
        try {
            // The file and the queue entry are named by the certificate's SHA-1 digest in hex,
            // which is 40 characters for the 20-byte digest.
            final String hexEncodedDigest = createAlias(cert);
            this.newCertificates.add(hexEncodedDigest);
            final File certificateFile = locateKeyChainFile(hexEncodedDigest);
            // Only the DER bytes are written to disk here; the certificate is added to the
            // keychain later, when engineStore runs.
            FileUtilities.writeCompleteFile(certificateFile, cert.getEncoded());
        } catch (final Exception e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public void engineSetKeyEntry(final String alias, final byte[] key, final Certificate[] chain)
            throws KeyStoreException {
        throw new KeyStoreException("Unsupported method setKeyEntry.");
    }

    @Override
    public void engineSetKeyEntry(final String alias, final Key key, final char[] password,
            final Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Unsupported method setKeyEntry.");
    }

    @Override
    public int engineSize() {
        return this.aliases.size();
    }

    @Override
    public void engineStore(final OutputStream stream, final char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        // Each queued digest is compared with the digest of every loaded certificate, and only a
        // digest with no match is added, so a certificate already in the keychain is not added
        // again.
        for (final String newCertAlias : this.newCertificates) {
            boolean found = false;
            for (final Certificate currentCert : this.certificates) {
                final String hexEncodedDigest = createAlias(currentCert);
                if (hexEncodedDigest.equals(newCertAlias)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                try {
                    final File newCertFile = locateKeyChainFile(newCertAlias);
                    final List<String> commandParts = new ArrayList<String>();
                    // each argument is passed separately, so no shell quoting is needed
                    commandParts.add("security");
                    commandParts.add("add-trusted-cert");
                    // Subclass options are inserted between the subcommand and -k; an empty array
                    // adds nothing.
                    commandParts.addAll(Arrays.asList(createAddTrustCertParameters()));
                    commandParts.add("-k");
                    commandParts.add(LOGIN_KEYCHAIN_FILE.getAbsolutePath());
                    commandParts.add(newCertFile.getAbsolutePath());
                    // Merging stderr into stdout lets a single read collect every message, so no
                    // second pipe can fill up and stall the process.
                    final Process proc = new ProcessBuilder(commandParts).redirectErrorStream(true).start();
                    // Reads the command's output to its end, which also closes its pipes, then
                    // fails on a non-zero exit code.
                    try (InputStream output = proc.getInputStream(); OutputStream input = proc.getOutputStream()) {
                        final String messages = new String(output.readAllBytes());
                        if (proc.waitFor() != 0) {
                            throw new IOException("security add-trusted-cert failed: " + messages);
                        }
                    }
                } catch (final InterruptedException e) {
                    // Restores the interrupt flag before wrapping the exception, so callers can
                    // still see the interruption.
                    Thread.currentThread().interrupt();
                    throw new IOException(e.getMessage(), e);
                } catch (final Exception e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        }
        // Reached only after every queued certificate has been found or added.
        this.newCertificates.clear();
    }

    /**
     * The same certificate always yields the same hex digest, which is how engineStore matches
     * queued files to loaded entries.
     */
    private String createAlias(final Certificate certificate) throws NoSuchAlgorithmException,
            CertificateEncodingException {
        final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        return BinaryCodecs.HEX.encode(messageDigest.digest(certificate.getEncoded()));
    }

    /**
     * Must not return null, because Arrays.asList would then throw NullPointerException while the
     * command is built.
     */
    protected abstract String[] createAddTrustCertParameters();

}
