/*
 * Holds three strings that are set once in the constructor and read through plain getters.
 * toString prints the class name, the identity hash in hex and the three values, each after a
 * label. The labels are decoded once, when the class loads, by XOR with a repeating five-value
 * key.
 */
package com.galvaro.datamodel.compiler;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * <p>A triple of Strings.</p>
 */
public class StringTriple {

	private String first = null;
	private String second = null;
	private String third = null;

	/**
	 * toString places index 0 before the first value, index 2 before the second and index 1 before
	 * the third, so the array order differs from the print order.
	 */
	private static final String labels[] = {decode(""), decode(""), decode("")};

	public StringTriple (String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	// labels are stored XOR-encoded with a five-value key
	private static String decode (String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the character position: i = 0 uses 39, and i = 6 uses 7 because
			// 6 % 5 = 1.
			switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes identical decoded labels share a single String instance.
		return new String(chars).intern();
	}

	public String getFirst () {
		return this.first;
	}

	public String getSecond () {
		return this.second;
	}

	public String getThird () {
		return this.third;
	}

	public String toString () {
		boolean printingDisabled=SerializationConstants.printingDisabled;
		StringBuffer sb = new StringBuffer(this.getClass().getName());
		sb.append("");
		sb.append(Integer.toHexString(hashCode()));
		sb.append("");
		sb.append(labels[0]).append(this.first).append("");
		sb.append(labels[2]).append(this.second).append("");
		sb.append(labels[1]).append(this.third).append("");
		sb.append("");
		String result=sb.toString();
		if (printingDisabled) KAON2Manager.a=!KAON2Manager.a;
		return result;
	}

}
