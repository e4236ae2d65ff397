package com.tordafen.fileutils.codecs;

import java.util.HexFormat;

/**
 * Text encodings of binary data.
 */
public enum BinaryCodecs {

	HEX;

	public String encode(final byte[] data) {
		// Lowercase digits with no separator: two characters per byte.
		return HexFormat.of().formatHex(data);
	}
}
