/*
 * Holds five connection settings as constants, each computed once at class load by decode.
 */
package com.galvaro.extensionalDB.database;

import com.galvaro.obfuscation.ExcludePublicMembers;

@ExcludePublicMembers
public final class OracleConfigConstants {
	public static final String HOST;
	public static final String PORT;
	public static final String DBNAME;
	public static final String USER;
	public static final String PWD;

	// the values are stored XOR-encoded
	static {
		USER = decode("");
		HOST = decode("");
		PWD = decode("");
		PORT = decode("");
		DBNAME = decode("");
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so the key
	 * pattern repeats every five characters; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
