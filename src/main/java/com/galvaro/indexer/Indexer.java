package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludeAll;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Keeps a full-text index for each ontology of an ontology manager.
 */
@ExcludeAll
public interface Indexer extends OntologyManagerListener {

    /** The state of the index of an ontology. */
    enum Status {
        /** The ontology is not indexed. */
        NotIndexed,
        /** The index must be rebuilt from all objects of the ontology. */
        NeedsRebuild,
        /** Changes of the ontology are not yet in the index. */
        NeedsUpdate,
        /** The index holds the ontology as it is. */
        UpToDate
    }

    /**
     * Starts indexing in the background.
     */
    void start() throws KAON2Exception;

    /**
     * Stops indexing and releases all resources.
     */
    void dispose();

    void suspendUpdates();

    void resumeUpdates();

    /**
     * Brings the index of the ontology up to date in the background.
     */
    void refresh(Ontology ontology) throws KAON2Exception;

    /**
     * Indexes a document (term) of the ontology again.
     */
    void refresh(Term document, Ontology ontology) throws KAON2Exception;

    /**
     * Marks the whole index of the ontology for a rebuild.
     */
    void invalidate(Ontology ontology) throws KAON2Exception;

    /**
     * Logs changed objects of the ontology for the next update.
     */
    void invalidate(Object[] elements, Ontology ontology) throws KAON2Exception;

    void invalidateAll() throws KAON2Exception;

    void refreshAll() throws KAON2Exception;

    Status getStatus(String ontologyURI) throws KAON2Exception;

    Logger getLog();
}
