package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * A named individual; it is also a constant term.
 */
public interface Individual extends OWLEntity,Constant {
}
