/*
 * Represents the statement that two object property expressions are inverses of each other.
 * PairAxiomBase stores the first and second expressions and handles printing, hashing and
 * equality, and this class adds the keyword and hash offset. Instances come from create, from
 * parse through the manager's factory, or from deserialization. create and readResolve both go
 * through the class's static intern pool.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The statement that two object properties are inverses: <code>[inverseObjectProperties ObjectPropertyExpression ObjectPropertyExpression]</code>.
 */
public class InverseObjectPropertiesImpl extends PairAxiomBase<ObjectPropertyExpression,ObjectPropertyExpression> implements InverseObjectProperties {
    private static final long serialVersionUID=2277004836190118851L;

    /**
     * The argument order is kept as given: first and second are stored and read back separately.
     */
    protected InverseObjectPropertiesImpl(ObjectPropertyExpression first,ObjectPropertyExpression second) {
        super(first,second);
    }

    public ObjectPropertyExpression getFirst() {
        return first;
    }

    public ObjectPropertyExpression getSecond() {
        return second;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    /**
     * Per-kind hash constant; 16 is taken by no other axiom class alongside, whose offsets run
     * from 8 to 18.
     */
    protected int hashOffset() {
        return 16;
    }

    /**
     * Pool shared by create and readResolve.
     */
    protected static final InternPool<InverseObjectPropertiesImpl> cache=new InternPool<InverseObjectPropertiesImpl>();

    /**
     * The serialization hook that swaps a freshly read object for the pool's result.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    /**
     * Interns a new pair built from the two arguments in the given order.
     */
    public static InverseObjectPropertiesImpl create(ObjectPropertyExpression first,ObjectPropertyExpression second) {
        return cache.intern(new InverseObjectPropertiesImpl(first,second));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static InverseObjectProperties parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // The first expression in the text becomes first, and the next becomes second, matching
        // the constructor order.
        ObjectPropertyExpression first=PropertyExpression.parse(tokenizer,namespaces);
        ObjectPropertyExpression second=PropertyExpression.parse(tokenizer,namespaces);
        // Exactly two expressions are read; the closing bracket is left for the caller, as the
        // method comment states.
        return KAON2Manager.factory().inverseObjectProperties(first,second);
    }

    public static final String KEYWORD="inverseObjectProperties";
}
