package org.semanticweb.kaon2.api.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Answers queries over an ontology.
 */
public interface Reasoner {

    /** The stage of axiom processing a rewriter is applied at. */
    enum AxiomProcessingStage {
    }

    /** The stage of rule processing a rewriter is applied at. */
    enum RuleProcessingStage {
    }

    void setParameter(String name, Object value) throws KAON2Exception;
    /** Creates a query for the conjunction of the formulae, answered by the bindings of the variables. */
    Query createQuery(Formula[] query, Variable[] distinguishedVariables) throws KAON2Exception;
    void dispose();
}
