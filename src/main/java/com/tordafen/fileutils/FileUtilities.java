package com.tordafen.fileutils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtilities {

	private FileUtilities() {
		// ne rien faire
	}

	/**
	 * Writes the data as the whole content of the file, replacing what it held.
	 */
	public static void writeCompleteFile(final File file, final byte[] data) throws IOException {
		// Creates the file if it is absent and truncates it otherwise; the parent folder must
		// exist.
		Files.write(file.toPath(), data);
	}
}
