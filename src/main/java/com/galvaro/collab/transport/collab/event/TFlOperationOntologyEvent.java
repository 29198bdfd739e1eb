/*
 * Event that names an operation and carries an info map and an array of nested TFlOntologyEvent
 * sub-events next to its session and ontology ids. The map and array are kept by reference, and a
 * sub-event can itself be an operation event, so these events can nest.
 */
package com.galvaro.collab.transport.collab.event;

import java.util.Map;

public class TFlOperationOntologyEvent extends TFlOntologyEvent {
	private static final long serialVersionUID = -4748743146850866126L;

	private final String _operation;
	private final Map<String, Object> _info;
	private final TFlOntologyEvent[] _subEvents;

	public TFlOperationOntologyEvent(final long sessionId, final int ontologyId, final String operation, final Map<String, Object> info, final TFlOntologyEvent[] subEvents) {
		super(sessionId, ontologyId);
		_operation = operation;
		_info = info;
		_subEvents = subEvents;
	}

	public String getOperation() {
		return _operation;
	}

	public Map<String, Object> getInfo() {
		return _info;
	}

	public TFlOntologyEvent[] getSubEvents() {
		return _subEvents;
	}
}
