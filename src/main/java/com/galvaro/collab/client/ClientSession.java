/*
 * Holds the per-ontology state that one CollabOntologyImpl uses to reach the server: the
 * connection-wide source proxy and marshaller, that ontology's server session, and its formatting
 * settings. All four fields are set once, and the formatting getter is package-private because
 * ClientContext does not declare it.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TOntologySession;

/**
 * The session of one remote ontology on a connection.
 */
class ClientSession implements ClientContext {
	private final CollabOntologySource source;
	private final TOntologySession session;
	private final Marshaller marshaller;
	private final FormattingConfig formattingConfig;

	ClientSession(CollabOntologySource source, TOntologySession session, Marshaller marshaller, FormattingConfig formattingConfig) {
		this.source = source;
		this.session = session;
		this.marshaller = marshaller;
		this.formattingConfig = formattingConfig;
	}

	public CollabOntologySource getSource() {
		return source;
	}

	public TOntologySession getSession() {
		return session;
	}

	public Marshaller getMarshaller() {
		return marshaller;
	}

	FormattingConfig getFormattingConfig() {
		return formattingConfig;
	}
}
