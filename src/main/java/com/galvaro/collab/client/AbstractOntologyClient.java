package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TOntologySession;

abstract class AbstractOntologyClient {
	protected final CollabOntologySource source;
	protected final TOntologySession session;
	protected final Marshaller marshaller;

	AbstractOntologyClient(ClientContext context) {
		this.source = context.getSource();
		this.session = context.getSession();
		this.marshaller = context.getMarshaller();
	}

	protected AbstractOntologyClient(CollabOntologySource source, TOntologySession session, Marshaller marshaller) {
		this.source = source;
		this.session = session;
		this.marshaller = marshaller;
	}

	Marshaller getMarshaller() {
		return marshaller;
	}

	CollabOntologySource getSource() {
		return source;
	}

	TOntologySession getSession() {
		return session;
	}

}
