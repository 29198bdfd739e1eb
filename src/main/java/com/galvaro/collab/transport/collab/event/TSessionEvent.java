/*
 * Abstract base for events tied to a session. It stores the session id, overrides getSessionId,
 * and builds toString from the class name, a label and the id.
 */
package com.galvaro.collab.transport.collab.event;

public abstract class TSessionEvent extends TEvent {
	private long _sessionId;
	private static final String SESSION_ID_LABEL;

	static {
		SESSION_ID_LABEL = decode("");
	}

	// Decodes an XOR-masked string constant.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected TSessionEvent(final long sessionId) {
		_sessionId = sessionId;
	}

	@Override
	public long getSessionId(){
		return _sessionId;
	}

	@Override
	public String toString() {
		return this.getClass().getName() + SESSION_ID_LABEL + _sessionId;
	}
}
