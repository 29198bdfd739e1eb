/*
 * Represents a named OWL class by its URI as a description of arity 1, with equality inherited
 * from the entity base. The normal-form and simplification methods are not supported and throw
 * UnsupportedOperationException, so callers must not rely on them.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

public class TOWLClass extends TOWLEntity implements TDescription, OWLClass {

	private static final long serialVersionUID = 1954417335286713207L;

	public TOWLClass(String uri) {
		super(uri);
	}

	public int getArity() {
		return 1;
	}

	public Description getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

}
