/*
 * FileInputStream whose available() reports the length given at construction, cast to int, however
 * much has already been read.
 */
package com.sec.embedded.server.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class SizedFileInputStream extends FileInputStream {
	final Server owner;
	private final long length;

	SizedFileInputStream(final Server owner, final File file, final long length)
			throws FileNotFoundException {
		super(file);
		this.owner = owner;
		this.length = length;
	}

	@Override
	public final int available() {
		return (int) this.length;
	}
}
