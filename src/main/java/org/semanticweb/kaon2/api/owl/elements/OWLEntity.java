package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Visitor;

/**
 * A named OWL entity identified by a URI.
 */
public interface OWLEntity extends Entity {
    Object accept(KAON2Visitor visitor);
}
