package com.galvaro.extensionalDB.h2.intern;

/**
 * A pair of ids that keys a mapping entry.
 */
public class EntryKey {

	private final Integer first;

	private final Integer second;

	public EntryKey(Integer first, Integer second) {
		this.first = first;
		this.second = second;
	}

	public Integer first() {
		return first;
	}

	public Integer second() {
		return second;
	}
}
