package com.tordafen.browser.keystore.windows;

/**
 * Intermediate certificates of the CA system store.
 */
public final class LPIEIntermediateKeyStore extends AbstractIEKeyStore {

	/**
	 * Registered for StoreType.INTERMEDIATE, whose type name is CA.
	 */
	public LPIEIntermediateKeyStore() {
		super(IEStore.CA);
	}
}
