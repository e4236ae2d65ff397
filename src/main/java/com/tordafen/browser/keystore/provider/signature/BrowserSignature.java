/*
 * Signs through native code behind the JCA Signature interface: initSign accepts only an
 * MSCAPIPrivateKey, update appends to an in-memory buffer, and sign passes the buffered bytes, the
 * key's encoded certificate and its optional password to signDataWithPassword. Subclasses choose,
 * via getDataToBeSigned, the digest id and bytes that are sent. Verification and parameter calls
 * throw UnsupportedOperationException.
 */
package com.tordafen.browser.keystore.provider.signature;

import com.tordafen.browser.keystore.MSCAPIPrivateKey;
import com.tordafen.browser.keystore.exception.AuthenticationCanceledException;
import com.tordafen.browser.keystore.provider.DataToBeSigned;
import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.fileutils.IOUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public abstract class BrowserSignature extends Signature {

    private static final LPLogger logger = LPLogger.getLogger(BrowserSignature.class);
	
	/**
	 * Codes compared against getLastError after a failed sign; only
	 * HHASH_SIGNATURE_VALUE_UNAVAILABLE and HHASH_CREATE_FAILURE get their own message, and every
	 * other value gets the generic one.
	 */
	public static final int DIGEST_VALUE_UNAVAILABLE = 1;
	public static final int DIGEST_SIZE_UNAVAILABLE = 2;
	public static final int HHASH_DESTROY_FAILURE = 3;
	public static final int HHASH_CREATE_FAILURE = 4;
	public static final int HCRYPTPROV_RELEASE_FAILURE = 5;
	public static final int HCRYPTPROV_ACQUIRE_FAILURE = 6;
	public static final int CERTSTORE_OPEN_FAILURE = 7;
	public static final int CERTSTORE_CERTIFICATE_NOT_FOUND = 8;
	public static final int CERTSTORE_CLOSE_FAILURE = 9;
	public static final int CCONTEXT_PROVINFO_VALUE_UNAVAILABLE = 10;
	public static final int HHASH_SIGNATURE_VALUE_UNAVAILABLE = 11;
	public static final int HHASH_SIGNATURE_SIZE_UNAVAILABLE = 13;
	public static final int CCONTEXT_PROVINFO_SIZE_UNAVAILABLE = 14;
	public static final int HHASH_HASHDATA_FAILURE = 15;
	public static final int CERTGETNAMESTRING_SIZE_FAILURE = 16;
	public static final int CERTGETNAMESTRING_VALUE_FAILURE = 17;
	public static final int MEMORY_ALLOCATION_FAILURE = 18;
	public static final int KEYUSAGE_NOT_PRESENT = 19; //No se ha establecido ningún KEYUSAGE
	public static final int IMPORT_PUBLIC_KEY_FAILURE = 20; //No se ha podido importar la clave pública del certificado.
	public static final int GET_USER_KEY_FAILURE = 21;//No se ha podido obtener la clave privada por la que firmar.
	public static final int DECRYPT_FAILURE = 22; //Fallo en el descifrado.
	public static final int DECRYPT_CERT_INVALID = 23; //Fallo porque el certificado no esta marcado como valido for DECRYPT

	/**
	 * Holds every byte passed to update until sign; it starts at 64 bytes and grows as needed.
	 */
	protected ByteArrayOutputStream baos;
	/**
	 * Set by browserInitSign and never cleared, so after one sign the object accepts new data with
	 * the same key without another initSign.
	 */
	protected boolean initialized;

	/**
	 * Its certificate and password are read at sign time.
	 */
	private MSCAPIPrivateKey signatureKey;
	/**
	 * NONE makes sign report the input as already hashed.
	 */
	private BrowserDigestAlg digestAlgorithm;
	
	public static native byte[] sign(
			int digestAlgId,
			String signatureAlgorithmName,
			byte[] encodedCertificate,
			byte[] toBeSigned);

	public static native byte[] signWithPassword(
			int digestAlgId,
			String signatureAlgorithmName,
			byte[] encodedCertificate,
			byte[] toBeSigned,
			byte[] password);
	
	/**
	 * The only native call used here; the code treats a null return as failure.
	 */
	public static native byte[] signDataWithPassword(
			int digestAlgId,
			String signatureAlgorithmName,
			byte[] encodedCertificate,
			byte[] toBeSigned,
			byte[] password,
			boolean hashComputed);
	
	/**
	 * Read after a failed sign: getError is checked for cancellation, getLastError against the
	 * constants above.
	 */
	public static native int getError();
	public static native int getLastError();	
	
	protected BrowserSignature(String algorithm, BrowserDigestAlg digestAlgorithm) {
		super(algorithm);
		this.digestAlgorithm = digestAlgorithm;
		
		baos = new ByteArrayOutputStream(64);
	}
	
	public BrowserDigestAlg getDigestAlgorithm() {
		return digestAlgorithm;
	}
	
	protected String getMessageDigestName() {
		return digestAlgorithm.toString();
	}

	// Métodos de Signature que otra cosa que no sea la implementación
	// de operaciones de firma utilizando MSCapi no tiene sentido implementar
	@Override
	protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
		unsupportedMethod();
	}
	
	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		browserInitSign(privateKey);
	}
	
	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		throw new UnsupportedOperationException();
	}
	
	@Override
	protected byte[] engineSign() throws SignatureException {
		return browserSign();
	}
	
	@Override
	protected void engineUpdate(byte dataByte) throws SignatureException {
		browserUpdate(dataByte);
	}
	
	@Override
	protected void engineUpdate(byte[] data, int offset, int length) throws SignatureException {
		browserUpdate(data, offset, length);
	}
	
	@Override
	protected boolean engineVerify(byte[] signatureValue) throws SignatureException {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated(since="9")
	protected void engineSetParameter(String param, Object value) {
		unsupportedMethod();
	}

	@Override
	@Deprecated(since="9")
	protected Object engineGetParameter(String param) {
		unsupportedMethod();
		// Never reached, since unsupportedMethod always throws.
		return null;
	}
	
	private void unsupportedMethod() {
		throw new UnsupportedOperationException("Method not supported.");
	}

	/**
	 * A wrong key type throws before anything changes; otherwise the key is stored and bytes left
	 * from an unfinished session are dropped.
	 */
	protected void browserInitSign(PrivateKey privateKey) throws InvalidKeyException {	    
		if(!(privateKey instanceof MSCAPIPrivateKey)) {
			throw new InvalidKeyException("Private key must be instance of MSCAPIPrivateKey.");
		}
		
		this.signatureKey = (MSCAPIPrivateKey) privateKey;
		baos.reset(); // limpia el buffer
		initialized = true;
	}
	
	/**
	 * Names are resolved first, then password and certificate, then getDataToBeSigned, whose
	 * digest id can differ from the configured one.
	 */
	protected byte[] browserSign() throws SignatureException {	    
		checkInitialized();

		try {
			// Obtenemos el nombre de la firma del objeto Signature
	        String signatureAlgorithmName = super.getAlgorithm();
	        // The round trip through the OID gives the name under which LP7AlgoUtils knows this
	        // algorithm.
	        String signatureAlgorithmOID = LP7AlgoUtils.getAlgorithmOID(signatureAlgorithmName);
	        signatureAlgorithmName = LP7AlgoUtils.getAlgorithmNameFromOID(signatureAlgorithmOID);
	        
	        // Obtenemos el nombre del algoritmo de cifrado a partir de la firma
	        String encryptionAlgorithmOID = LP7AlgoUtils.getSignatureAlgorithmOID(signatureAlgorithmName);
	        String encryptionAlgorithmName = LP7AlgoUtils.getAlgorithmNameFromOID(encryptionAlgorithmOID);
	        
            // Si hay password para la clave, pasamos la password a un byte array 
			char[] providedPassword = signatureKey.getPassword();
			// A key without a password passes null.
			byte[] realPassword = (providedPassword != null) ? new String(providedPassword).getBytes(StandardCharsets.UTF_8) : null;

            byte[] encodedCertificate = signatureKey.getCertificate().getEncoded();
            byte[] toBeSigned = baos.toByteArray();

            // True only for NONE subclasses.
            boolean hashComputed = digestAlgorithm == BrowserDigestAlg.NONE;
            DataToBeSigned dataToBeSigned = getDataToBeSigned(toBeSigned);
            // NoneDsaSignature yields 0; NoneRsaSignature takes the id from the digest OID inside
            // its input.
            int digestAlgId = dataToBeSigned.getDigestAlg().getId();

            byte[] signatureResult = signDataWithPassword(
                    digestAlgId,
                    encryptionAlgorithmName,
                    encodedCertificate,
                    dataToBeSigned.getToBeSigned(),
                    realPassword,
                    hashComputed);

            // Cancellation on getError is checked first; then getLastError 11 gives "Signature
            // value unavailable.", 4 gives "Algorithm SHA256withRSA unavailable." for that signer,
            // and 6 gives "Error 6 (<error>) while signing.".
            if(signatureResult == null){
				int error = getError();
				int lastError = getLastError();
				String errorMessage = "Error " + lastError + " (" + error + ") while signing.";
				logger.info(errorMessage);

				if (isAuthenticationCanceled(error)) {
					throw new AuthenticationCanceledException();
				} else if (lastError == HHASH_SIGNATURE_VALUE_UNAVAILABLE) {
					throw new SignatureException("Signature value unavailable.");
				} else if (lastError == HHASH_CREATE_FAILURE) {
					throw new SignatureException("Algorithm " + getAlgorithm() + " unavailable.");
				}
				throw new SignatureException(errorMessage);
			}

			return signatureResult;
		} catch(SignatureException e) {
			throw e;
		} catch(Exception e) {
		    // Anything else, such as an IOException from getDataToBeSigned, becomes a
		    // SignatureException carrying the stack trace text.
		    throw new SignatureException(IOUtilities.dumpStackTrace(e));
		} finally {
			// Runs on success and on failure, so no stale data reaches the next attempt.
			baos.reset();
		}
	}

	/**
	 * Returns the digest algorithm and bytes for native code; throws IOException when the bytes
	 * must be parsed and cannot be.
	 */
	protected abstract DataToBeSigned getDataToBeSigned(byte[] toBeSigned) throws IOException;
	
	/**
	 * These two getError values count as the user cancelling authentication.
	 */
	private boolean isAuthenticationCanceled(int error) {
		return error == 0x8010006E || error == 0x000004C7;
	}
	
	protected void browserUpdate(byte b) throws SignatureException {
		checkInitialized();
		
		byte[] buffer = new byte[1];
		buffer[0] = b;
		browserUpdate(buffer, 0, 1);
	}

	protected void browserUpdate(byte[] data, int offset, int length) throws SignatureException {
		checkInitialized();
		
		baos.write(data, offset, length);
	}

	private void checkInitialized() throws SignatureException {
		if(!initialized) {
			throw new SignatureException("Signature object not initialized.");
		}
	}

}
