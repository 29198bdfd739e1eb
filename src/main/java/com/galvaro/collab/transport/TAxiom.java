package com.galvaro.collab.transport;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Visitor;

/**
 * The base of the transport forms of axioms. A transport axiom has no axiom ID unless a subclass keeps one, and
 * it cannot be visited: it is turned back into an API axiom first.
 */
public abstract class TAxiom implements Axiom, Transportable {

	private static final long serialVersionUID = -2086497381552934147L;

	protected TAxiom() {
	}

	public Object getAxiomID() {
		return null;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

}
