/*
 * Represents an annotation that attaches a constant value to an OWL entity through an annotation
 * property. The class extends AxiomBase directly. Printing, hashing and equality read its three
 * final fields. Instances come from create, from parse through the manager factory, or from
 * deserialization. Both create and readResolve pass instances through the static intern pool.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The annotation of an entity: <code>[entityAnnotation AnnotationProperty kind entity Constant]</code>.
 */
public class EntityAnnotationImpl extends AxiomBase implements EntityAnnotation {
    private static final long serialVersionUID=7724116839580125374L;

    /**
     * The property under which the value is attached; printed first and read first.
     */
    protected final AnnotationProperty annotationProperty;
    /**
     * The annotated entity, printed and parsed through the entity-specific helpers appendEntity
     * and parseEntity.
     */
    protected final OWLEntity entity;
    /**
     * The annotation value, a logic Constant, printed last.
     */
    protected final Constant annotationValue;

    protected EntityAnnotationImpl(AnnotationProperty annotationProperty,OWLEntity entity,Constant annotationValue) {
        this.annotationProperty=annotationProperty;
        this.entity=entity;
        this.annotationValue=annotationValue;
    }

    public AnnotationProperty getAnnotationProperty() {
        return annotationProperty;
    }

    public OWLEntity getEntity() {
        return entity;
    }

    public Constant getAnnotationValue() {
        return annotationValue;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Writes the fields in the order parse expects them: property, entity, value. The helper used
     * for each field matches its parse counterpart.
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,annotationProperty);
        BracketSyntax.appendEntity(buffer,namespaces,entity);
        BracketSyntax.appendConstant(buffer,namespaces,annotationValue);
        buffer.append(']');
    }

    protected static final InternPool<EntityAnnotationImpl> cache=new InternPool<EntityAnnotationImpl>();

    /**
     * Folds the fields in order with multiplier 31 and adds the kind constant 12; for example,
     * hashes 1, 2 and 3 give (1*31+2)*31+3+12 = 1038, with int overflow wrapping.
     */
    public int hashCodeValue() {
        return (annotationProperty.hashCode()*31+entity.hashCode())*31+annotationValue.hashCode()+12;
    }

    /**
     * All three fields must be equal; the unchecked cast means only an EntityAnnotationImpl may be
     * passed.
     */
    public boolean sameAs(Element element) {
        EntityAnnotationImpl other=(EntityAnnotationImpl)element;
        return annotationProperty.equals(other.annotationProperty) && entity.equals(other.entity) && annotationValue.equals(other.annotationValue);
    }

    /**
     * Java serialization substitutes this return value for the object it read, routing it through
     * the pool.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    public static EntityAnnotationImpl create(AnnotationProperty annotationProperty,OWLEntity entity,Constant annotationValue) {
        return cache.intern(new EntityAnnotationImpl(annotationProperty,entity,annotationValue));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static EntityAnnotation parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // The property is read as a plain URI and wrapped by the factory's annotationProperty, so
        // no prefix marks it as an annotation property in the text.
        AnnotationProperty annotationProperty=KAON2Manager.factory().annotationProperty(BracketSyntax.parseURI(tokenizer,namespaces));
        OWLEntity entity=BracketSyntax.parseEntity(tokenizer,namespaces);
        Constant annotationValue=BracketSyntax.parseConstant(tokenizer,namespaces);
        // Built through the manager's factory rather than create, so the returned object is
        // whatever that factory produces.
        return KAON2Manager.factory().entityAnnotation(annotationProperty,entity,annotationValue);
    }

    public static final String KEYWORD="entityAnnotation";
}
