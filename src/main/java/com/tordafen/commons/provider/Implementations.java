package com.tordafen.commons.provider;

import java.util.LinkedHashMap;

/**
 * Algorithm names mapped to the full names of the classes that implement them.
 */
public class Implementations extends LinkedHashMap<String, String> {

	/**
	 * Insertion-ordered, so algorithms are registered in the order they were put.
	 */
	private static final long serialVersionUID = 1L;
}
