/*
 * Abstract event that holds both a session id and an ontology id, overriding both TEvent getters
 * that would otherwise return zero.
 */
package com.galvaro.collab.transport.collab.event;

public abstract class TFlOntologyEvent extends TEvent {
	private final long _sessionId;
	private final int _ontologyId;

	public TFlOntologyEvent(final long sessionId, final int ontologyId) {
		_sessionId = sessionId;
		_ontologyId = ontologyId;
	}

	@Override
	public long getSessionId() {
		return _sessionId;
	}

	@Override
	public int getOntologyId() {
		return _ontologyId;
	}
}
