/*
 * Data ranges support only visitor dispatch, whose result is returned as Object, and rendering
 * into a buffer with namespaces.
 */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * A data range.
 */
public interface DataRange {
    Object accept(KAON2Visitor visitor);
    void toString(StringBuffer buffer,Namespaces namespaces);
}
