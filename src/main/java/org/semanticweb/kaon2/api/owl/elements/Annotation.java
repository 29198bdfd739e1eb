package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * An annotation: a property with a value.
 */
public interface Annotation {
    AnnotationProperty getAnnotationProperty();
    Object accept(KAON2Visitor visitor);
    void toString(StringBuffer buffer,Namespaces namespaces);
}
