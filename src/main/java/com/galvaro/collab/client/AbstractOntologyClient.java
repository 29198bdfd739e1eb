/*
 * Base for client objects that act on a remote collaborative ontology: it holds the remote source,
 * the session handle passed with each remote call, and the marshaller that converts between KAON2
 * objects and transport objects. Subclasses use these three protected fields directly.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TOntologySession;

import org.semanticweb.kaon2.api.KAON2Exception;

abstract class AbstractOntologyClient<E> {
	protected final CollabOntologySource source;
	protected final TOntologySession session;
	protected final Marshaller marshaller;

	/**
	 * Takes all three collaborators from one context object, reading each once here.
	 */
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

	/** @return the number of elements the client's results hold; only clients with results have it */
	int size() throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

}
