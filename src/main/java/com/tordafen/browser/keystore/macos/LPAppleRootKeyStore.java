/*
 * Overrides the parent's add-trust-certificate parameters with "-d", "-r" and "trustRoot"; nothing
 * else is changed.
 */
package com.tordafen.browser.keystore.macos;

public final class LPAppleRootKeyStore extends AbstractAppleTrustStore {

	@Override
	protected String[] createAddTrustCertParameters() {
		return new String[] { "-d", "-r", "trustRoot" };
	}
}
