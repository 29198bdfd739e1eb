package com.galvaro.extensionalDB.h2.intern;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name starts with the name of a path.
 */
public class PrefixFilter implements FilenameFilter {

	private final String prefix;

	public PrefixFilter(String path) {
		this.prefix = new File(path).getName();
	}

	public boolean accept(File dir, String name) {
		return name.startsWith(prefix);
	}
}
