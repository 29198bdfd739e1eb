package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.Transportable;

/**
 * The transport form of one change of an ontology: an axiom added or removed, with its text if the change has one.
 */
public class TOntologyChangeData implements Transportable {

	private static final long serialVersionUID = 5215733896412869316L;

	public enum TChangeType {
		ADD, REMOVE
	}

	private final TAxiom _axiom;

	private final TChangeType _changeType;

	private final String _axiomText;

	public TOntologyChangeData(final TAxiom axiom, final TChangeType changeType, final String axiomText) {
		_axiom = axiom;
		_changeType = changeType;
		_axiomText = axiomText;
	}

	public TAxiom getAxiom() {
		return _axiom;
	}

	public TChangeType getChangeType() {
		return _changeType;
	}

	public String getAxiomText() {
		return _axiomText;
	}

}
