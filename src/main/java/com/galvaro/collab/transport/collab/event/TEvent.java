/*
 * Abstract base of the transported events. It keeps a server time and a sequential number that are
 * filled in after construction through setters. It returns zero as the default ontology and
 * session ids for subclasses to override, and it builds toString from the class name and those two
 * values.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.Transportable;

public abstract class TEvent implements Transportable {
	private long _serverInherentTime;
	private long _sequentialNo;
	public static int eventCount = 0;
	private static final String[] TO_STRING_PARTS;

	static {
		// Both labels are built once at class load; in toString, index 1 goes before the time and
		// index 0 before the sequence number.
		TO_STRING_PARTS = new String[] { decode(""), decode("") };
	}

	// Decodes an XOR-masked string constant.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, chosen by position modulo 5; each char is
			// XORed with its key, and the result is interned so equal texts share one instance.
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 36;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public long getServerInherentTime() {
		return _serverInherentTime;
	}

	public void setServerInherentTime(final long serverInherentTime) {
		_serverInherentTime = serverInherentTime;
	}

	/**
	 * Subclasses that carry no ontology, such as TSessionEvent and TShutdownEvent, inherit this
	 * zero.
	 */
	public int getOntologyId() {
		return 0;
	}

	public long getSessionId() {
		return 0;
	}

	public long getSequentialNo() {
		return _sequentialNo;
	}

	public void setSequentialNo(final long sequentialNo) {
		_sequentialNo = sequentialNo;
	}

	@Override
	public String toString() {
		return getClass().getName() + TO_STRING_PARTS[1] + _serverInherentTime + TO_STRING_PARTS[0] + _sequentialNo;
	}
}
