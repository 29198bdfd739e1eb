/*
 * Represents an object-property attribute axiom as a pair of a property expression and a boxed
 * attribute number, with interned instances and a parser for its bracket form.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The attribute (given by its type number 1 to 7, 1 = functional) of an object property: <code>[objectPropertyAttribute ObjectPropertyExpression n]</code>.
 */
public class ObjectPropertyAttributeImpl extends PairAxiomBase<ObjectPropertyExpression,Integer> implements ObjectPropertyAttribute {
    private static final long serialVersionUID=-3366205181129920817L;

    protected ObjectPropertyAttributeImpl(ObjectPropertyExpression property,int attributeType) {
        // The int is boxed so it fits the Integer second slot of the pair; getAttributeType
        // unboxes it again.
        super(property,Integer.valueOf(attributeType));
    }

    public ObjectPropertyExpression getObjectProperty() {
        return first;
    }

    public int getAttributeType() {
        return second.intValue();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // Added to first.hashCode()*31+second.hashCode() in the base class, so axioms of other
        // classes with equal parts still hash apart; 19 differs from the offsets 20 to 25 and 27
        // used by the neighbouring axiom classes.
        return 19;
    }

    /**
     * One pool for this class; create and readResolve both pass instances through it, so equal
     * axioms built either way end up in the same pool.
     */
    protected static final InternPool<ObjectPropertyAttributeImpl> cache=new InternPool<ObjectPropertyAttributeImpl>();

    protected Object readResolve() {
        // Called by deserialization, and the object the pool returns replaces the one just read.
        return cache.intern(this);
    }

    public static ObjectPropertyAttributeImpl create(ObjectPropertyExpression property,int attributeType) {
        return cache.intern(new ObjectPropertyAttributeImpl(property,attributeType));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static ObjectPropertyAttribute parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword, then reads the property expression and the number in that order; for
        // example [objectPropertyAttribute p 1] gives property p with attribute type 1, and the
        // ']' is left current.
        DescriptionBase.consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        int attributeType=BracketSyntax.parseInt(tokenizer);
        return KAON2Manager.factory().objectPropertyAttribute(property,attributeType);
    }

    public static final String KEYWORD="objectPropertyAttribute";
}
