/*
 * Represents the axiom that one named class is the disjoint union of a set of descriptions. It
 * extends AxiomBase directly and implements printing, hashing and equality itself over its two
 * final fields. Instances come from two create overloads or from parse, all of which intern
 * through the static pool. readResolve sends deserialized copies through that same pool.
 * hashCodeValue and sameAs both read exactly the class and the description set, so objects that
 * compare equal also hash equal.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.NamedClass;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The class that is the disjoint union of descriptions: <code>[disjointUnion OWLClass Description...]</code>.
 */
public class DisjointUnionImpl extends AxiomBase implements DisjointUnion {
    private static final long serialVersionUID=-2562188003931745587L;

    /**
     * The class being defined; it is written first by toString and read first by parse.
     */
    protected final OWLClass owlClass;
    /**
     * The member descriptions; compared with Set equality, so their order does not affect sameAs.
     */
    protected final Set<Description> descriptions;

    protected DisjointUnionImpl(OWLClass owlClass,Set<Description> descriptions) {
        this.owlClass=owlClass;
        this.descriptions=descriptions;
    }

    public OWLClass getOWLClass() {
        return owlClass;
    }

    public Set<Description> getDescriptions() {
        return descriptions;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Writes the keyword, the class and then the descriptions, in the same order parse reads them
     * back, and closes the bracket that open started.
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,owlClass);
        BracketSyntax.appendAll(buffer,namespaces,descriptions);
        buffer.append(']');
    }

    protected static final InternPool<DisjointUnionImpl> cache=new InternPool<DisjointUnionImpl>();

    /**
     * The class hash times 31, plus the set hash, plus the kind constant 11, in int arithmetic
     * that wraps on overflow; for example, a class hash of 2 and a set hash of 5 give 2*31+5+11 =
     * 78.
     */
    public int hashCodeValue() {
        return owlClass.hashCode()*31+descriptions.hashCode()+11;
    }

    /**
     * The cast is unchecked, so the argument must be a DisjointUnionImpl or a ClassCastException
     * follows.
     */
    public boolean sameAs(Element element) {
        DisjointUnionImpl other=(DisjointUnionImpl)element;
        return owlClass.equals(other.owlClass) && descriptions.equals(other.descriptions);
    }

    /**
     * A serialization hook: the object returned here replaces the freshly read copy.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    /**
     * Sets.setOf builds the stored set from the collection; parse uses this overload.
     */
    public static DisjointUnionImpl create(OWLClass owlClass,Collection<Description> descriptions) {
        return cache.intern(new DisjointUnionImpl(owlClass,Sets.setOf(descriptions)));
    }

    /**
     * Varargs form; Sets.arraySetOf turns the array into the stored set.
     */
    public static DisjointUnionImpl create(OWLClass owlClass,Description... descriptions) {
        return cache.intern(new DisjointUnionImpl(owlClass,Sets.arraySetOf(descriptions)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DisjointUnion parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // The first item after the keyword must be a named class read by NamedClass.parseClass; a
        // complex description in this position is not accepted by that reader.
        OWLClass owlClass=NamedClass.parseClass(tokenizer,namespaces);
        // An insertion-ordered set, so repeated descriptions collapse into one entry at their
        // first position.
        Set<Description> descriptions=new LinkedHashSet<Description>();
        while (tokenizer.ttype!=']')
            descriptions.add(DescriptionBase.parseDescription(tokenizer,namespaces));
        return create(owlClass,descriptions);
    }

    public static final String KEYWORD="disjointUnion";
}
