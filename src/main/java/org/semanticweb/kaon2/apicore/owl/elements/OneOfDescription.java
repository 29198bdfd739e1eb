/*
 * Represents an enumeration of individuals as an interned element. create copies the given
 * collection into a set and interns it, so equal enumerations share one instance, and readResolve
 * does the same after deserialization. The pool's equality comes from hashCodeValue and sameAs,
 * both computed over the set of individuals. parse reads the bracketed term syntax and builds the
 * element through the factory, and toString writes it back in that syntax.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The enumeration <code>[oneOf i1 ... in]</code> of individuals.
 */
public class OneOfDescription extends LeafDescription implements ObjectOneOf {
    private static final long serialVersionUID=-1406230418769208312L;

    protected final Set<Individual> individuals;

    protected OneOfDescription(Set<Individual> individuals) {
        this.individuals=individuals;
    }

    public Set<Individual> getIndividuals() {
        return individuals;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.ONE_OF);
        BracketSyntax.appendAll(buffer,namespaces,individuals);
        buffer.append(']');
    }

    protected static final InternPool<OneOfDescription> cache=new InternPool<OneOfDescription>();

    /**
     * The result is offset by 5 from the set's own hash, so an empty enumeration hashes to 5.
     */
    public int hashCodeValue() {
        return individuals.hashCode()+5;
    }

    /**
     * The element must be a OneOfDescription, or the cast throws ClassCastException.
     */
    public boolean sameAs(Element element) {
        return individuals.equals(((OneOfDescription)element).individuals);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static OneOfDescription create(Collection<Individual> individuals) {
        return cache.intern(new OneOfDescription(Sets.setOf(individuals)));
    }

    /**
     * The opening token is consumed first, then individuals are read until the current token is
     * ']'. Duplicates collapse in the LinkedHashSet, which keeps first-seen order. The closing ']'
     * is not consumed here and stays as the current token.
     */
    public static ObjectOneOf parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        consumeToken(tokenizer);
        Set<Individual> individuals=new LinkedHashSet<Individual>();
        while (tokenizer.ttype!=']')
            individuals.add(BracketSyntax.parseIndividual(tokenizer,namespaces));
        return KAON2Manager.factory().objectOneOf(individuals);
    }
}
