package com.galvaro.collab.client;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * The namespaces of a remote ontology as the client received them: a copy; changes go through
 * {@link OntologyFormattingClient}.
 */
class NamespacesWrapper extends Namespaces {
	private static final long serialVersionUID = 1L;

	NamespacesWrapper(Namespaces namespaces) {
		super(namespaces);
	}
}
