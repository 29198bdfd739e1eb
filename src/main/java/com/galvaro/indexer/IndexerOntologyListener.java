package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludeAll;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyListener;

/**
 * Ontology listener that is also told when the index of an ontology needs a rebuild.
 */
@ExcludeAll
public interface IndexerOntologyListener extends OntologyListener {

    /**
     * Called when the index of an ontology needs to be rebuilt.
     */
    void ontologyNeedsRebuild(Ontology ontology, AxiomHandler handler) throws KAON2Exception;
}
