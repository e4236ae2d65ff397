/*
 * Parses DER of the form SEQUENCE { SEQUENCE { digest OID, ... }, OCTET STRING } into the digest
 * algorithm and digest value that NoneRsaSignature hands to native signing.
 */
package com.tordafen.browser.keystore.provider.signature.rsa;

import com.tordafen.browser.keystore.provider.DataToBeSigned;
import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;
import com.tordafen.commons.algorithm.LP7AlgoUtils;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

public final class DataToBeSignedUtils {

	private DataToBeSignedUtils() {
	}
	
	public static DataToBeSigned extractDataToBeSigned(byte[] derEncoded) throws IOException {
		try (ASN1InputStream inputStream = new ASN1InputStream(derEncoded)) {

			// Input of any other shape fails with a ClassCastException from these casts.
			ASN1Sequence sequence = (ASN1Sequence) inputStream.readObject();

			ASN1Sequence subSequence = (ASN1Sequence) sequence.getObjectAt(0);
			ASN1ObjectIdentifier derObjectIdentifier = (ASN1ObjectIdentifier) subSequence.getObjectAt(0);
			String digestOID = derObjectIdentifier.getId();
			// The OID maps to a JCA name, then to a simple name such as SHA256 that must match a
			// BrowserDigestAlg constant, or valueOf throws IllegalArgumentException.
			String digestJCAName = LP7AlgoUtils.getAlgorithmNameFromOID(digestOID);
			String digestSimpleName = LP7AlgoUtils.getAlgorithmNameFromPortableName(digestJCAName);
			BrowserDigestAlg digestAlg = BrowserDigestAlg.valueOf(digestSimpleName);

			ASN1OctetString octetString = (ASN1OctetString) sequence.getObjectAt(1);

			byte[] digestValue = octetString.getOctets();
			return new DataToBeSigned(digestAlg, digestValue);
		}
	}
}
