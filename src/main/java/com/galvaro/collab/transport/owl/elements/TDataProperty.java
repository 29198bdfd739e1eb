/*
 * A named data property held by its URI, usable wherever a data property expression is expected;
 * its arity is 2.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.owl.elements.DataProperty;

public class TDataProperty extends TOWLEntity implements TDataPropertyExpression, DataProperty {

	private static final long serialVersionUID = -2690435268411530152L;

	public TDataProperty(String uri) {
		super(uri);
	}

	public int getArity() {
		return 2;
	}
}
