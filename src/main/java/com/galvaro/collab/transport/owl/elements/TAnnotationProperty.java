/*
 * Annotation property identified by a URI handed to TOWLEntity, also usable as a logic predicate.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TPredicate;

import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;

public class TAnnotationProperty extends TOWLEntity implements TPredicate,
		AnnotationProperty {

	private static final long serialVersionUID = -6628990033765100340L;

	public TAnnotationProperty(String uri) {
		super(uri);
	}

	/**
	 * Constant 2 regardless of URI.
	 */
	public int getArity() {
		return 2;
	}
}
