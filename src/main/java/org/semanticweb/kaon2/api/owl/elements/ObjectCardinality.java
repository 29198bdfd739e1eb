package org.semanticweb.kaon2.api.owl.elements;

/**
 * A cardinality restriction on an object property.
 */
public interface ObjectCardinality extends Description {
    ObjectPropertyExpression getObjectProperty();
    Description getDescription();
}
