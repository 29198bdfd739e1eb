/*
 * A named object property held by its URI, with arity 2.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class TObjectProperty extends TOWLEntity implements TObjectPropertyExpression, ObjectProperty {

	private static final long serialVersionUID = 3521570884231806417L;

	public TObjectProperty(String uri) {
		super(uri);
	}

	public int getArity() {
		return 2;
	}

	/**
	 * Simplification is not supported; any call throws UnsupportedOperationException.
	 */
	public ObjectPropertyExpression getSimplified() {
		throw new UnsupportedOperationException();
	}
}
