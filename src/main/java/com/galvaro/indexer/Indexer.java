package com.galvaro.indexer;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Keeps a full-text index of the open ontologies of a manager up to date.
 */
public interface Indexer extends OntologyManagerListener {

    /** The state of the index of an ontology. */
    enum Status {
        UpToDate, Outdated, Indexing, NotIndexed
    }

    void start() throws KAON2Exception;

    void dispose() throws KAON2Exception;

    void suspendUpdates();

    void resumeUpdates();

    void refresh(Ontology ontology) throws KAON2Exception;

    void refresh(Term document, Ontology ontology) throws KAON2Exception;

    void invalidate(Ontology ontology) throws KAON2Exception;

    void invalidate(Object[] elements, Ontology ontology) throws KAON2Exception;

    void invalidateAll() throws KAON2Exception;

    void refreshAll() throws KAON2Exception;

    Status getStatus(String ontologyURI) throws KAON2Exception;

    Logger getLog();
}
