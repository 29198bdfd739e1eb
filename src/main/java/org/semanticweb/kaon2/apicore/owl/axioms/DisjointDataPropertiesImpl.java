/*
 * Represents the axiom that a set of data property expressions are pairwise disjoint. Instances
 * come from two create overloads, one taking a collection and one taking varargs, or from parse.
 * The parse method reads bracket text and calls the collection overload directly. Each route
 * interns its result in the class's static pool, and readResolve sends deserialized objects
 * through the same pool. SetAxiomBase handles element storage and formatting.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The pairwise disjointness of data properties: <code>[disjointDataProperties DataPropertyExpression...]</code>.
 */
public class DisjointDataPropertiesImpl extends SetAxiomBase<DataPropertyExpression> implements DisjointDataProperties {
    private static final long serialVersionUID=-8430085549313217690L;

    protected DisjointDataPropertiesImpl(Set<DataPropertyExpression> dataProperties) {
        super(dataProperties);
    }

    public Set<DataPropertyExpression> getDataProperties() {
        return elements;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    /**
     * Per-kind hash constant; 9 is unique among the axiom classes alongside, which use 8 through
     * 18.
     */
    protected int hashOffset() {
        return 9;
    }

    /**
     * Shared by both create overloads and by readResolve.
     */
    protected static final InternPool<DisjointDataPropertiesImpl> cache=new InternPool<DisjointDataPropertiesImpl>();

    /**
     * The serialization hook that replaces a freshly read object with the pool's result for it.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    /**
     * Overload used by parse; Sets.setOf builds the stored set from the given collection before
     * the instance is interned.
     */
    public static DisjointDataPropertiesImpl create(Collection<DataPropertyExpression> dataProperties) {
        return cache.intern(new DisjointDataPropertiesImpl(Sets.setOf(dataProperties)));
    }

    /**
     * Varargs overload for callers holding individual expressions; Sets.arraySetOf turns the array
     * into the stored set.
     */
    public static DisjointDataPropertiesImpl create(DataPropertyExpression... dataProperties) {
        return cache.intern(new DisjointDataPropertiesImpl(Sets.arraySetOf(dataProperties)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DisjointDataProperties parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // Ordered set: a property named twice in the text is kept once, at its first position.
        Set<DataPropertyExpression> dataProperties=new LinkedHashSet<DataPropertyExpression>();
        // If the current token is already ']' when the loop is reached, the axiom is built from an
        // empty set.
        while (tokenizer.ttype!=']')
            dataProperties.add(BracketSyntax.parseDataProperty(tokenizer,namespaces));
        // Unlike the class-axiom parsers, this one skips the manager factory and interns directly
        // through create.
        return create(dataProperties);
    }

    public static final String KEYWORD="disjointDataProperties";
}
