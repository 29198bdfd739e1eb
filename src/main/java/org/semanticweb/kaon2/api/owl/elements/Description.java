package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * An OWL class expression; as a predicate it is unary.
 */
public interface Description extends Predicate {
    boolean isInNNF();
    Description getNNF();
    Description getComplementNNF();
    Description getSimplified();
    Object accept(KAON2Visitor visitor);
    void toString(StringBuffer buffer,Namespaces namespaces);
}
