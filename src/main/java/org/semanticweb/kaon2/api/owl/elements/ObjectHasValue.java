package org.semanticweb.kaon2.api.owl.elements;

/**
 * A value restriction on an object property.
 */
public interface ObjectHasValue extends Description {
    ObjectPropertyExpression getObjectProperty();
    Individual getIndividual();
}
