/*
 * Represents the axiom that a set of class descriptions are pairwise disjoint. Instances come from
 * Java values through create or from bracket text through parse. Both paths end in a static intern
 * pool, and readResolve passes deserialized copies through the same pool. SetAxiomBase supplies
 * storage, printing, hashing and equality of the element set, while this class adds the keyword
 * and a hash offset.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The pairwise disjointness of descriptions: <code>[disjointClasses Description...]</code>.
 */
public class DisjointClassesImpl extends SetAxiomBase<Description> implements DisjointClasses {
    private static final long serialVersionUID=1573364287449821096L;

    /**
     * Protected, so outside code builds instances through create or parse, both of which intern
     * the result.
     */
    protected DisjointClassesImpl(Set<Description> descriptions) {
        super(descriptions);
    }

    public Set<Description> getDescriptions() {
        return elements;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    /**
     * Per-kind constant handed to the base class; the axiom classes alongside use 8 through 18,
     * one value each, and 8 belongs to this kind.
     */
    protected int hashOffset() {
        return 8;
    }

    /**
     * One pool per axiom kind, shared by create and readResolve.
     */
    protected static final InternPool<DisjointClassesImpl> cache=new InternPool<DisjointClassesImpl>();

    /**
     * Java serialization calls this after reading an object and uses the returned object in its
     * place, so a deserialized axiom is swapped for the pool's result.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DisjointClassesImpl create(Description... descriptions) {
        return cache.intern(new DisjointClassesImpl(Sets.arraySetOf(descriptions)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DisjointClasses parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // A LinkedHashSet drops repeats and keeps first-seen order, so [disjointClasses A B A]
        // yields the two-element set {A, B}.
        Set<Description> descriptions=new LinkedHashSet<Description>();
        while (tokenizer.ttype!=']')
            descriptions.add(DescriptionBase.parseDescription(tokenizer,namespaces));
        // Builds through the manager's factory rather than calling create, so the result is
        // whatever that factory returns for the array of parsed descriptions.
        return KAON2Manager.factory().disjointClasses(descriptions.toArray(new Description[descriptions.size()]));
    }

    public static final String KEYWORD="disjointClasses";
}
