/*
 * Holds a session id and an ontology id as a pair with final fields; equality and hashing use both
 * ids, so instances compare by value and can serve as map keys.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

/**
 * The handle of a client session on one ontology of the server; every server call carries it.
 */
public class TOntologySession implements Transportable {

	private static final long serialVersionUID = -3328306519436337146L;

	private final long _sessionId;

	private final int _ontologyId;

	public TOntologySession(final long sessionId, final int ontologyId) {
		_sessionId = sessionId;
		_ontologyId = ontologyId;
	}

	public long getSessionId() {
		return _sessionId;
	}

	public int getOntologyId() {
		return _ontologyId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit session id into an int by xoring its halves, then mixes in the ontology
		// id; for session 1 and ontology 2 this gives 1 * 31 + 2 = 33.
		return (int) (_sessionId ^ (_sessionId >>> 32)) * 31 + _ontologyId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TOntologySession) {
			TOntologySession other = (TOntologySession) obj;
			return _sessionId == other._sessionId && _ontologyId == other._ontologyId;
		}
		return false;
	}

}
