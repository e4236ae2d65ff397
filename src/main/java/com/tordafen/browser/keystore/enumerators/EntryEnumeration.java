/*
 * Shared single instances of the two enumerators, which hold no instance fields, so one instance
 * can serve every call.
 */
package com.tordafen.browser.keystore.enumerators;

public final class EntryEnumeration {

	public static final CertificateEntryEnumerator CERTIFICATE_ENTRY_ENUMERATOR = new CertificateEntryEnumerator();
	public static final KeyEntryEnumerator KEY_ENTRY_ENUMERATOR = new KeyEntryEnumerator();

	private EntryEnumeration() {
		// ne rien faire
	}
	
}
