package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TOntologySession;

/**
 * What a client object needs to talk to the server: the source, the ontology session and the marshaller.
 */
interface ClientContext {
	CollabOntologySource getSource();

	TOntologySession getSession();

	Marshaller getMarshaller();
}
