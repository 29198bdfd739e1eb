/*
 * Represents the subsumption of one description by another as an ordered pair, sub first and super
 * second, with an intern pool and a parser that reads the two descriptions in that order.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The subsumption of descriptions: <code>[subClassOf Description Description]</code>.
 */
public class SubClassOfImpl extends PairAxiomBase<Description,Description> implements SubClassOf {
    private static final long serialVersionUID=1246606309188570233L;

    protected SubClassOfImpl(Description subDescription,Description superDescription) {
        // Order matters: unlike the set axioms, the pair compares first with first and second with
        // second, so swapping sub and super gives a different axiom.
        super(subDescription,superDescription);
    }

    public Description getSubDescription() {
        return first;
    }

    public Description getSuperDescription() {
        return second;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // Offset 24 is added to first.hashCode()*31+second.hashCode() in the base.
        return 24;
    }

    /**
     * create and readResolve both pass their instances through this pool.
     */
    protected static final InternPool<SubClassOfImpl> cache=new InternPool<SubClassOfImpl>();

    protected Object readResolve() {
        // A deserialized instance is replaced by whatever the pool returns.
        return cache.intern(this);
    }

    public static SubClassOfImpl create(Description subDescription,Description superDescription) {
        return cache.intern(new SubClassOfImpl(subDescription,superDescription));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static SubClassOf parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword, then reads the sub description before the super one; [subClassOf A B]
        // states that A is subsumed by B, and the ']' is left current.
        DescriptionBase.consumeToken(tokenizer);
        Description subDescription=DescriptionBase.parseDescription(tokenizer,namespaces);
        Description superDescription=DescriptionBase.parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().subClassOf(subDescription,superDescription);
    }

    public static final String KEYWORD="subClassOf";
}
