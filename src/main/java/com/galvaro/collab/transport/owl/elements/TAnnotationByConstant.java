/*
 * Annotation whose value is a constant, pairing an annotation property with a TConstant and
 * printing both as a bracketed, space-separated pair; visiting it is not supported.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TConstant;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;

public class TAnnotationByConstant implements AnnotationByConstant, TAnnotation {

	private static final long serialVersionUID = -6152392014677501664L;

	private final TAnnotationProperty _annotationProperty;

	private final TConstant _annotationValue;

	public TAnnotationByConstant(TAnnotationProperty annotationProperty,
			TConstant annotationValue) {
		_annotationProperty = annotationProperty;
		_annotationValue = annotationValue;
	}

	public TAnnotationProperty getAnnotationProperty() {
		return _annotationProperty;
	}

	public TConstant getAnnotationValue() {
		return _annotationValue;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// Output is '[' property ' ' value ']', e.g. property p with constant c gives '[p c]'.
		buffer.append('[');
		_annotationProperty.toString(buffer, namespaces);
		buffer.append(' ');
		_annotationValue.toString(buffer, namespaces);
		buffer.append(']');
	}

	/**
	 * Always throws UnsupportedOperationException, so this annotation cannot be walked by a
	 * KAON2Visitor.
	 */
	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

}
