package com.tordafen.browser.keystore;

/**
 * The three stores of a browser; the name is the KeyStore type under which each is registered.
 */
public enum StoreType {

	/**
	 * The names ROOT, CA and MY match the IEStore constants for the same stores.
	 */
	ROOT("ROOT"),
	/**
	 * Registered as "CA", the IEStore name of the intermediate store.
	 */
	INTERMEDIATE("CA"),
	USER("MY");

	private final String name;

	StoreType(final String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
