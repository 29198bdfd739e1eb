/*
 * Represents the axiom that a set of object property expressions are pairwise disjoint. Instances
 * are made from a collection or varargs through create, or read from bracket text by parse, which
 * passes the parsed set to the collection overload. Every route ends in the class's static intern
 * pool. readResolve makes deserialization go through that pool too. SetAxiomBase provides element
 * storage, printing, hashing and equality, and this class supplies its keyword and hash offset.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The pairwise disjointness of object properties: <code>[disjointObjectProperties ObjectPropertyExpression...]</code>.
 */
public class DisjointObjectPropertiesImpl extends SetAxiomBase<ObjectPropertyExpression> implements DisjointObjectProperties {
    private static final long serialVersionUID=3211290836755124410L;

    protected DisjointObjectPropertiesImpl(Set<ObjectPropertyExpression> objectProperties) {
        super(objectProperties);
    }

    public Set<ObjectPropertyExpression> getObjectProperties() {
        return elements;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    /**
     * Per-kind hash constant; 10 is used by no other axiom class alongside, whose offsets run from
     * 8 to 18.
     */
    protected int hashOffset() {
        return 10;
    }

    /**
     * One pool for this kind, used by both create overloads and readResolve.
     */
    protected static final InternPool<DisjointObjectPropertiesImpl> cache=new InternPool<DisjointObjectPropertiesImpl>();

    /**
     * Java serialization uses the returned object instead of the one it just read, so copies are
     * resolved through the pool.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    /**
     * Used by parse; Sets.setOf makes the stored set from the collection.
     */
    public static DisjointObjectPropertiesImpl create(Collection<ObjectPropertyExpression> objectProperties) {
        return cache.intern(new DisjointObjectPropertiesImpl(Sets.setOf(objectProperties)));
    }

    /**
     * Varargs form; the array is converted by Sets.arraySetOf before interning.
     */
    public static DisjointObjectPropertiesImpl create(ObjectPropertyExpression... objectProperties) {
        return cache.intern(new DisjointObjectPropertiesImpl(Sets.arraySetOf(objectProperties)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DisjointObjectProperties parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // Insertion-ordered set, so repeated properties in the text collapse to one entry at their
        // first position.
        Set<ObjectPropertyExpression> objectProperties=new LinkedHashSet<ObjectPropertyExpression>();
        // If the current token is ']' on arrival, the axiom is built from an empty set.
        while (tokenizer.ttype!=']')
            objectProperties.add(PropertyExpression.parse(tokenizer,namespaces));
        return create(objectProperties);
    }

    public static final String KEYWORD="disjointObjectProperties";
}
