package com.galvaro.collab.client;

import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.ProgressListener;

/**
 * Listens to a remote ontology: to the changes the server reports and to the progress of a load.
 */
public interface ClientListener extends OntologyListener, ProgressListener {
}
