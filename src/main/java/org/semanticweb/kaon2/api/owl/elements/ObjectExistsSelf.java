package org.semanticweb.kaon2.api.owl.elements;

/**
 * A local reflexivity restriction on an object property.
 */
public interface ObjectExistsSelf extends Description {
    ObjectPropertyExpression getObjectProperty();
}
