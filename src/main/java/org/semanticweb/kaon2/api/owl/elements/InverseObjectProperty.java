package org.semanticweb.kaon2.api.owl.elements;

/**
 * The inverse of an object property expression.
 */
public interface InverseObjectProperty extends ObjectPropertyExpression {
    ObjectPropertyExpression getObjectProperty();
}
