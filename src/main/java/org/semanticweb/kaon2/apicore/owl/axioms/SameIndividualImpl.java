/*
 * Represents the axiom stating that a set of individuals are equal, built on the set-axiom base
 * that prints, hashes and compares the set. Parsing collects the individuals up to ']' and builds
 * the axiom through the factory, and one pool interns the instances from create and from
 * deserialization.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The equality of individuals: <code>[sameIndividual Individual...]</code>.
 */
public class SameIndividualImpl extends SetAxiomBase<Individual> implements SameIndividual {
    private static final long serialVersionUID=-6520977136017359412L;

    protected SameIndividualImpl(Set<Individual> individuals) {
        super(individuals);
    }

    public Set<Individual> getIndividuals() {
        return elements;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // The base hashes the whole set plus 23 and compares sets, so the order of members does
        // not matter: [sameIndividual a b] and [sameIndividual b a] hash and compare equal.
        return 23;
    }

    protected static final InternPool<SameIndividualImpl> cache=new InternPool<SameIndividualImpl>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static SameIndividualImpl create(Individual... individuals) {
        // The varargs array is turned into a set by Sets.arraySetOf before it is interned.
        return cache.intern(new SameIndividualImpl(Sets.arraySetOf(individuals)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static SameIndividual parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // A LinkedHashSet drops repeats and keeps first-seen order, so [sameIndividual a b a]
        // yields a, then b.
        Set<Individual> individuals=new LinkedHashSet<Individual>();
        // Reads individuals until ']' is current and leaves the bracket for parseAxiom; no minimum
        // count is checked here, so [sameIndividual] passes an empty array on.
        while (tokenizer.ttype!=']')
            individuals.add(BracketSyntax.parseIndividual(tokenizer,namespaces));
        return KAON2Manager.factory().sameIndividual(individuals.toArray(new Individual[individuals.size()]));
    }

    public static final String KEYWORD="sameIndividual";
}
