package com.tordafen.browser.keystore.windows;

/**
 * The CryptoAPI system stores read by the Windows natives.
 */
public enum IEStore {

	ROOT,
	CA,
	MY;

	/**
	 * @return the system store name handed to the natives of LPIECAKeyStore.
	 */
	public String getName() {
		// The constant name is the store name, so renaming a constant opens another store.
		return name();
	}
}
