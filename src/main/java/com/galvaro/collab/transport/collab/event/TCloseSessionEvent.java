/*
 * Session event with no state of its own; it only hands the session id to TSessionEvent.
 */
package com.galvaro.collab.transport.collab.event;

public class TCloseSessionEvent extends TSessionEvent {
	private static final long serialVersionUID = 5676916397289389396L;

	public TCloseSessionEvent(final long sessionId) {
		super(sessionId);
	}
}
