package com.galvaro.internalapi;

import com.galvaro.config.IConfig;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A store of axioms of one module, as the rewriters and the concept hierarchies see it.
 */
public interface AxiomSource extends Iterable<Axiom> {

    /**
     * @return the configuration of the store
     */
    IConfig getConfig();

    /**
     * @return the module term of the store
     */
    Term getModule2();

    /**
     * @return the term the rewriters attach new rules to: the module term
     */
    default Term getTerm() throws KAON2Exception {
        return getModule2();
    }

    /**
     * @return whether several ontologies share the store, so that names-ground encodings are applied
     *         to rules in a separate pass; <code>false</code> unless a store says otherwise
     */
    default boolean isMultiOntologyStrategy() {
        return false;
    }
}
