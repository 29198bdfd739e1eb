package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * An object property or the inverse of one; as a predicate it is binary.
 */
public interface ObjectPropertyExpression extends Predicate {
    ObjectPropertyExpression getSimplified();
    Object accept(KAON2Visitor visitor);
    void toString(StringBuffer buffer,Namespaces namespaces);
}
