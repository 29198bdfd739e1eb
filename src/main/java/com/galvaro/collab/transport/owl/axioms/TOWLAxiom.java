package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.owl.elements.TAnnotation;

import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;

/**
 * The base of the transport forms of OWL axioms; it carries the annotations of the axiom.
 */
public abstract class TOWLAxiom extends TAxiom implements OWLAxiom {

	private static final long serialVersionUID = -7154424660254416802L;

	private final TAnnotation[] _annotations;

	protected TOWLAxiom(TAnnotation[] annotations) {
		super();
		_annotations = annotations;
	}

}
