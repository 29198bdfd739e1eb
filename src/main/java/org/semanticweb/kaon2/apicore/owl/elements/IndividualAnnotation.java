/*
 * Represents an annotation whose value is an individual, as an immutable pair of property and
 * individual that create builds and hands to a static intern pool. Printing goes through a
 * visitor: toString builds a square-bracket formatter and passes it to accept, which calls the
 * visitor's visit with this object.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

public class IndividualAnnotation
implements AnnotationByIndividual,Serializable,Element {
	private static final long serialVersionUID=-8138728674419261866L;

	protected final AnnotationProperty annotationProperty;
	protected final Individual annotationValue;

	/**
	 * Protected so that instances come from create, which passes each new pair to the pool.
	 */
	protected IndividualAnnotation(AnnotationProperty property,Individual individual) {
		annotationProperty=property;
		annotationValue=individual;
	}
	
	public AnnotationProperty getAnnotationProperty() {
		return annotationProperty;
	}

	public Individual getAnnotationValue() {
		return annotationValue;
	}

	/**
	 * Output is appended to the given buffer, so several elements can be printed into one buffer.
	 */
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		accept(new org.semanticweb.kaon2.util.SquaredBracketFormatter(buffer,namespaces));
	}

	@Override
	public String toString() {
		StringBuffer buffer=new StringBuffer();
		toString(buffer,Namespaces.INSTANCE);
		return buffer.toString();
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * The instances of this class.
	 */
	protected static final InternPool<IndividualAnnotation> instances=new InternPool<IndividualAnnotation>();

	/**
	 * Combines both fields as 7 times the property hash plus the value hash; for hashes 3 and 5
	 * the result is 26. It matches sameAs, which compares the same two fields.
	 */
	public int hashCodeValue() {
		return 7*annotationProperty.hashCode()+annotationValue.hashCode();
	}

	/**
	 * The cast is unchecked, so an Element that is not an AnnotationByIndividual raises
	 * ClassCastException.
	 */
	public boolean sameAs(Element element) {
		AnnotationByIndividual annotation=(AnnotationByIndividual)element;
		return annotationProperty.equals(annotation.getAnnotationProperty()) && annotationValue.equals(annotation.getAnnotationValue());
	}
	
	public Element canonicalize() {
		return this;
	}
	
	/**
	 * Deserialized objects go through the same pool as create, and Java serialization returns the
	 * pool's result instead of the fresh copy.
	 */
	protected Object readResolve() {
		return instances.intern(this);
	}
	
	public static IndividualAnnotation create(AnnotationProperty property,Individual individual) {
		return instances.intern(new IndividualAnnotation(property,individual));
	}
}
