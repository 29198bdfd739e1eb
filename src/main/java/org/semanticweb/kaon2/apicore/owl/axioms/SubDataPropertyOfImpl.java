/*
 * Represents the subsumption of one data property expression by another as an ordered pair, with
 * an intern pool shared by create and deserialization and a parser for the bracket form.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The subsumption of data properties: <code>[subDataPropertyOf DataPropertyExpression DataPropertyExpression]</code>.
 */
public class SubDataPropertyOfImpl extends PairAxiomBase<DataPropertyExpression,DataPropertyExpression> implements SubDataPropertyOf {
    private static final long serialVersionUID=-2950437081656203908L;

    protected SubDataPropertyOfImpl(DataPropertyExpression subDataProperty,DataPropertyExpression superDataProperty) {
        // Sub-property first and super-property second; the getters and the printed form follow
        // that order.
        super(subDataProperty,superDataProperty);
    }

    public DataPropertyExpression getSubDataProperty() {
        return first;
    }

    public DataPropertyExpression getSuperDataProperty() {
        return second;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // Offset 25 is added to the pair hash in the base, which keeps this axiom's hash apart
        // from other axioms that use the same formula.
        return 25;
    }

    /**
     * Pool used by create and readResolve alike.
     */
    protected static final InternPool<SubDataPropertyOfImpl> cache=new InternPool<SubDataPropertyOfImpl>();

    protected Object readResolve() {
        // Deserialization yields the pooled instance in place of the one that was read.
        return cache.intern(this);
    }

    public static SubDataPropertyOfImpl create(DataPropertyExpression subDataProperty,DataPropertyExpression superDataProperty) {
        return cache.intern(new SubDataPropertyOfImpl(subDataProperty,superDataProperty));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static SubDataPropertyOf parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword. The object-property axioms read their arguments with
        // PropertyExpression.parse, but both arguments here go through
        // BracketSyntax.parseDataProperty; [subDataPropertyOf d e] makes d the sub-property and e
        // the super-property.
        DescriptionBase.consumeToken(tokenizer);
        DataPropertyExpression subDataProperty=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        DataPropertyExpression superDataProperty=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        return KAON2Manager.factory().subDataPropertyOf(subDataProperty,superDataProperty);
    }

    public static final String KEYWORD="subDataPropertyOf";
}
