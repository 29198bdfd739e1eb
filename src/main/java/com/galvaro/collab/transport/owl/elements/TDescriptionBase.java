package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.apicore.Element;

/**
 * The base of the transport forms of class descriptions that are not named classes.
 */
public abstract class TDescriptionBase implements TDescription, Element {

	private static final long serialVersionUID = 4421137695508214793L;

	protected TDescriptionBase() {
	}

	public int getArity() {
		return 1;
	}

}
