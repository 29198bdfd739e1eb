/*
 * Represents the range axiom of an object property as a pair of the property expression and a
 * description, with the same interning and parsing scheme as the domain axiom.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The range of an object property: <code>[objectPropertyRange ObjectPropertyExpression Description]</code>.
 */
public class ObjectPropertyRangeImpl extends PairAxiomBase<ObjectPropertyExpression,Description> implements ObjectPropertyRange {
    private static final long serialVersionUID=4750098123816602985L;

    protected ObjectPropertyRangeImpl(ObjectPropertyExpression property,Description range) {
        // Property first, range second; getObjectProperty and getRange read them back from those
        // slots.
        super(property,range);
    }

    public ObjectPropertyExpression getObjectProperty() {
        return first;
    }

    public Description getRange() {
        return second;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // Offset 22 separates this hash from the domain axiom's, which uses 20 with the same pair
        // formula.
        return 22;
    }

    /**
     * Both create and readResolve go through this pool.
     */
    protected static final InternPool<ObjectPropertyRangeImpl> cache=new InternPool<ObjectPropertyRangeImpl>();

    protected Object readResolve() {
        // A deserialized range axiom is handed to the pool, and the returned instance is used
        // instead.
        return cache.intern(this);
    }

    public static ObjectPropertyRangeImpl create(ObjectPropertyExpression property,Description range) {
        return cache.intern(new ObjectPropertyRangeImpl(property,range));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static ObjectPropertyRange parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword and reads the property, then the description; for example
        // [objectPropertyRange p C] has range C, and the ']' stays current for the caller.
        DescriptionBase.consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        Description range=DescriptionBase.parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().objectPropertyRange(property,range);
    }

    public static final String KEYWORD="objectPropertyRange";
}
