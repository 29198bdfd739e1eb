/*
 * Accepts a file name when it ends with either of two fixed suffixes, or with the abbreviation
 * given at construction in its stored or upper-case form.
 */
package com.galvaro.semdiff;

import java.io.File;
import java.io.FilenameFilter;

class AbbreviationFileFilter implements FilenameFilter {

	final String abbrConst;
	final DiffContext diffContext;
	private static final String[] suffixes = { decode(""), decode("") };

	// the suffixes are stored XOR-encoded with a five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	AbbreviationFileFilter(DiffContext diff, String abbrConst) {
		this.diffContext = diff;
		this.abbrConst = abbrConst;
	}
	/**
	 * Only the name decides; dir is not consulted.
	 */
	public boolean accept(File dir, String name) {
		if(name.endsWith(suffixes[0]) || name.endsWith(suffixes[1])){
			return true;
		}
		// Matching is by exact suffix, so with abbreviation "abc" the names "x.abc" and "x.ABC"
		// pass but "x.Abc" does not.
		if(name.endsWith(this.abbrConst) || name.endsWith(this.abbrConst.toUpperCase())){
			return true;
		}
		return false;
	}
	

}
