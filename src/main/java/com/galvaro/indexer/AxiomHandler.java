package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludeAll;

import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Receives the objects of an ontology while its index is rebuilt.
 */
@ExcludeAll
public interface AxiomHandler {

    /**
     * Adds terms (F-Logic objects) to the rebuilt index.
     */
    void addTerms(Collection<Term> terms) throws KAON2Exception;

    /**
     * Adds axioms (OWL objects) to the rebuilt index.
     */
    void handleAxioms(Collection<Axiom> axioms) throws KAON2Exception;
}
