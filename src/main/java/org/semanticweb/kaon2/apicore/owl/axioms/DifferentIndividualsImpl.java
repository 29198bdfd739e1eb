/*
 * Models the assertion that several individuals are pairwise different, holding them as the
 * element set of a set axiom. Two create overloads turn a collection or an array into a set
 * through the Sets helpers, and both pass the new object through one static InternPool, as
 * readResolve does after deserialization. parse collects individuals until it meets the closing
 * bracket, then asks the manager's factory to build the axiom.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The pairwise difference of individuals: <code>[differentIndividuals Individual...]</code>.
 */
public class DifferentIndividualsImpl extends SetAxiomBase<Individual> implements DifferentIndividuals {
    private static final long serialVersionUID=-5937761047102208110L;

    protected DifferentIndividualsImpl(Set<Individual> individuals) {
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
        // A per-class offset handed to the set base, 7 here, after the 1 to 6 used by the other
        // axioms in this group.
        return 7;
    }

    protected static final InternPool<DifferentIndividualsImpl> cache=new InternPool<DifferentIndividualsImpl>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DifferentIndividualsImpl create(Collection<Individual> individuals) {
        return cache.intern(new DifferentIndividualsImpl(Sets.setOf(individuals)));
    }

    public static DifferentIndividualsImpl create(Individual... individuals) {
        // The varargs form builds its set with arraySetOf, while the collection form uses setOf.
        return cache.intern(new DifferentIndividualsImpl(Sets.arraySetOf(individuals)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DifferentIndividuals parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        Set<Individual> individuals=new LinkedHashSet<Individual>();
        // Reads individuals until the closing bracket, which is left for the caller. An empty form
        // such as [differentIndividuals] yields an empty set. The LinkedHashSet merges repeated
        // individuals and keeps them in the order first read.
        while (tokenizer.ttype!=']')
            individuals.add(BracketSyntax.parseIndividual(tokenizer,namespaces));
        return KAON2Manager.factory().differentIndividuals(individuals);
    }

    public static final String KEYWORD="differentIndividuals";
}
