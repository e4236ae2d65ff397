package com.tordafen.commons.provider;

import java.security.Provider;

/**
 * Security provider built from its name, version and info; its services are put by configurators.
 */
public class SecurityProvider extends Provider {

	private static final long serialVersionUID = 1L;

	protected SecurityProvider(final String name, final double version, final String info) {
		// Example: version 1.0 becomes the string "1.0".
		super(name, Double.toString(version), info);
	}
}
