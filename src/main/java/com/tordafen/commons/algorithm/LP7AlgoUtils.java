package com.tordafen.commons.algorithm;

/**
 * Names and OIDs of the signature and digest algorithms that the browser signatures use.
 */
public final class LP7AlgoUtils {

	/**
	 * The bare and NONEwith names share these key OIDs, so a lookup by OID gives the first row,
	 * e.g. "RSA".
	 */
	private static final String RSA = "1.2.840.113549.1.1.1";
	private static final String DSA = "1.2.840.10040.4.1";

	/**
	 * Column indices into each row of ALGORITHMS.
	 */
	private static final int NAME = 0;
	private static final int OID = 1;
	private static final int KEY_ALGORITHM_OID = 2;
	private static final int SIMPLE_NAME = 3;

	/**
	 * Name, OID, OID of the key algorithm (signatures), name without hyphen (digests). An OID is
	 * named by the first row that holds it.
	 */
	private static final String[][] ALGORITHMS = {
		{ "RSA", RSA, RSA, null },
		{ "NONEwithRSA", RSA, RSA, null },
		{ "MD2withRSA", "1.2.840.113549.1.1.2", RSA, null },
		{ "MD5withRSA", "1.2.840.113549.1.1.4", RSA, null },
		{ "SHA1withRSA", "1.2.840.113549.1.1.5", RSA, null },
		{ "SHA256withRSA", "1.2.840.113549.1.1.11", RSA, null },
		{ "SHA384withRSA", "1.2.840.113549.1.1.12", RSA, null },
		{ "SHA512withRSA", "1.2.840.113549.1.1.13", RSA, null },
		{ "DSA", DSA, DSA, null },
		{ "NONEwithDSA", DSA, DSA, null },
		{ "SHA1withDSA", "1.2.840.10040.4.3", DSA, null },
		{ "MD2", "1.2.840.113549.2.2", null, "MD2" },
		{ "MD5", "1.2.840.113549.2.5", null, "MD5" },
		{ "SHA-1", "1.3.14.3.2.26", null, "SHA1" },
		{ "SHA-256", "2.16.840.1.101.3.4.2.1", null, "SHA256" },
		{ "SHA-384", "2.16.840.1.101.3.4.2.2", null, "SHA384" },
		{ "SHA-512", "2.16.840.1.101.3.4.2.3", null, "SHA512" },
	};

	private LP7AlgoUtils() {
		// ne rien faire
	}

	public static String getAlgorithmOID(final String algorithmName) {
		return find(NAME, algorithmName, OID);
	}

	public static String getAlgorithmNameFromOID(final String oid) {
		return find(OID, oid, NAME);
	}

	/**
	 * @return the OID of the key algorithm of the signature algorithm named.
	 */
	public static String getSignatureAlgorithmOID(final String signatureAlgorithmName) {
		// Example: "SHA256withRSA" gives 1.2.840.113549.1.1.1; a digest name gives null.
		return find(NAME, signatureAlgorithmName, KEY_ALGORITHM_OID);
	}

	/**
	 * @return the name without hyphen ("SHA256") of a digest given its portable name ("SHA-256").
	 */
	public static String getAlgorithmNameFromPortableName(final String portableName) {
		// A signature name or an unknown name gives null.
		return find(NAME, portableName, SIMPLE_NAME);
	}

	private static String find(final int column, final String value, final int wanted) {
		for (final String[] algorithm : ALGORITHMS) {
			// Matching ignores case, so "sha-256" finds "SHA-256". The NAME and OID columns are
			// never null, so every row is compared.
			if (algorithm[column].equalsIgnoreCase(value)) {
				return algorithm[wanted];
			}
		}
		// No match, including a null value, gives null.
		return null;
	}
}
