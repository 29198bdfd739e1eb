package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.apicore.formatting.AxiomResolver;

/**
 * Resolves the axioms given to the formatting to the form stored in the ontology, that is,
 * with the module of the ontology.
 */
class FormattingBridge implements AxiomResolver {
    protected final MemoryOntology ontology;

    FormattingBridge(MemoryOntology ontology) {
        this.ontology = ontology;
    }

    public Axiom resolve(Axiom axiom) {
        return ontology.moduleRewriter.rewrite(axiom);
    }
}
