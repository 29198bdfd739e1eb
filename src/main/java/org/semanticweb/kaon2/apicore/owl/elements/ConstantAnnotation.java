/*
 * Interned annotations that pair an annotation property with a constant value. The class prints
 * itself in bracket syntax, accepts visitors and gets one canonical instance per property and
 * value through create and readResolve. Unlike the description classes, sameAs compares its parts
 * with equals rather than identity.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An annotation <code>[annotation ap c]</code> whose value is a constant.
 */
public class ConstantAnnotation implements AnnotationByConstant,Serializable,Element {
    private static final long serialVersionUID=-2203858161725318896L;

    protected final AnnotationProperty annotationProperty;
    protected final Constant annotationValue;

    protected ConstantAnnotation(AnnotationProperty property,Constant value) {
        annotationProperty=property;
        annotationValue=value;
    }

    public AnnotationProperty getAnnotationProperty() {
        return annotationProperty;
    }

    public Constant getAnnotationValue() {
        return annotationValue;
    }

    /**
     * appendConstant prints an individual value as [name] and a data value as it prints itself, so
     * the two kinds stay apart when read back.
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.ANNOTATION);
        BracketSyntax.append(buffer,namespaces,annotationProperty);
        BracketSyntax.appendConstant(buffer,namespaces,annotationValue);
        buffer.append(']');
    }

    /**
     * Uses the default Namespaces.INSTANCE to abbreviate URIs.
     */
    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected static final InternPool<ConstantAnnotation> instances=new InternPool<ConstantAnnotation>();

    public int hashCodeValue() {
        return 7*annotationProperty.hashCode()+annotationValue.hashCode();
    }

    public boolean sameAs(Element element) {
        ConstantAnnotation annotation=(ConstantAnnotation)element;
        // Parts are compared with equals, so the pool matches constants even if they are not
        // interned objects.
        return annotationProperty.equals(annotation.annotationProperty) && annotationValue.equals(annotation.annotationValue);
    }

    protected Object readResolve() {
        return instances.intern(this);
    }

    public static ConstantAnnotation create(AnnotationProperty property,Constant value) {
        return instances.intern(new ConstantAnnotation(property,value));
    }
}
