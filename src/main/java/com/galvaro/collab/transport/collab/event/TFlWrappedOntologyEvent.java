/*
 * Wraps an existing TOntologyEvent under a session id and an ontology id of its own; nothing ties
 * these to the ids of the wrapped event.
 */
package com.galvaro.collab.transport.collab.event;

public class TFlWrappedOntologyEvent extends TFlOntologyEvent {
	private static final long serialVersionUID = 4036982422387280338L;

	private final TOntologyEvent _event;

	public TFlWrappedOntologyEvent(final long sessionId, final int ontologyId, final TOntologyEvent event) {
		super(sessionId, ontologyId);
		_event = event;
	}

	public TOntologyEvent getEvent() {
		return _event;
	}
}
