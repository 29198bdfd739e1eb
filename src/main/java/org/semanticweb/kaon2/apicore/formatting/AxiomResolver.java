package org.semanticweb.kaon2.apicore.formatting;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Maps an axiom to the equal axiom object that an ontology keeps, so that formatting entries are
 * found by the kept object.
 */
public interface AxiomResolver {
    Axiom resolve(Axiom axiom);
}
