package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;

import org.semanticweb.kaon2.api.OntologyResolver;

/**
 * Lets the documents imported by a remote ontology be found through the server: its resolver asks the server
 * where an ontology is, in the context of the remote ontology.
 */
class OntologyBridge {
	final Marshaller marshaller;
	final String ontologyUri;
	final CollabOntologySource resolver;

	OntologyBridge(ClientContext context, String ontologyUri) {
		this.marshaller = context.getMarshaller();
		this.ontologyUri = ontologyUri;
		this.resolver = context.getSource();
	}

	OntologyResolver getOntologyResolver() {
		return new OntologyAccessResolver(this, null);
	}
}
