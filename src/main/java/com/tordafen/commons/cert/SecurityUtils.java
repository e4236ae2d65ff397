package com.tordafen.commons.cert;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class SecurityUtils {

	private SecurityUtils() {
		// ne rien faire
	}

	/**
	 * @return the name of the provider that parses certificates and uses clear keys.
	 */
	public static String getProviderName() {
		return BouncyCastleProvider.PROVIDER_NAME;
	}

	/**
	 * Synchronized so the check and the add form one step across threads.
	 */
	public static synchronized void installBCProviderIfNeeded() {
		if (Security.getProvider(getProviderName()) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
