package com.tordafen.browser.keystore.windows;

/**
 * Trust anchors of the ROOT system store.
 */
public final class LPIERootKeyStore extends AbstractIEKeyStore {

	/**
	 * Registered for StoreType.ROOT; reads and writes the ROOT system store.
	 */
	public LPIERootKeyStore() {
		super(IEStore.ROOT);
	}
}
