/*
 * Puts one provider property per map entry, named type.algorithm with the class name as its value,
 * in the map's insertion order. An empty Implementations adds nothing.
 */
package com.tordafen.commons.provider;

import java.security.Provider;
import java.util.Map;

/**
 * Registers every algorithm of an Implementations under one service type.
 */
public final class ImplementationsConfigurator extends AbstractTypeConfigurator {

	private final Implementations implementations;

	public ImplementationsConfigurator(final String type, final Implementations implementations) {
		super(type);
		this.implementations = implementations;
	}

	@Override
	public void configure(final Provider provider) {
		for (final Map.Entry<String, String> entry : this.implementations.entrySet()) {
			putImplementation(provider, entry.getKey(), entry.getValue());
		}
	}
}
