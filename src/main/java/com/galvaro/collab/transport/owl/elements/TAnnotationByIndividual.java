/*
 * Annotation whose value is an individual rather than a constant, holding a property and a
 * TIndividual and printing them as a bracketed pair.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;

public class TAnnotationByIndividual implements AnnotationByIndividual,
		TAnnotation {

	private static final long serialVersionUID = -1574728629928262634L;

	private final TAnnotationProperty _annotationProperty;

	private final TIndividual _annotationValue;

	public TAnnotationByIndividual(TAnnotationProperty annotationProperty,
			TIndividual annotationValue) {
		_annotationProperty = annotationProperty;
		_annotationValue = annotationValue;
	}

	public TAnnotationProperty getAnnotationProperty() {
		return _annotationProperty;
	}

	public TIndividual getAnnotationValue() {
		return _annotationValue;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// Both fields must be non-null, since toString calls through each without a check.
		buffer.append('[');
		_annotationProperty.toString(buffer, namespaces);
		buffer.append(' ');
		_annotationValue.toString(buffer, namespaces);
		buffer.append(']');
	}

	/**
	 * Throws UnsupportedOperationException on every call, so no visitor can be applied to this
	 * annotation.
	 */
	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

}
