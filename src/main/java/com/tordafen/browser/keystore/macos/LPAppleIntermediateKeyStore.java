/*
 * An Apple trust store that adds certificates with no extra add-trusted-cert options.
 */
package com.tordafen.browser.keystore.macos;

public final class LPAppleIntermediateKeyStore extends AbstractAppleTrustStore {

	@Override
	protected String[] createAddTrustCertParameters() {
		return new String[0];
	}

}
