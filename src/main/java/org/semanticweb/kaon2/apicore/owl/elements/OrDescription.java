/*
 * Models a disjunction of class descriptions, held as a set and shared through an intern pool;
 * every factory method and readResolve goes through that pool. Normal-form conversion maps each
 * disjunct and rebuilds a disjunction. Complementing applies De Morgan's law to produce a
 * conjunction. Simplification flattens nested disjunctions, drops Nothing and collapses to Thing
 * on tautologies. Parsing reads bracketed sub-descriptions and hands them to the factory.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.Sets;

public class OrDescription extends DescriptionBase implements ObjectOr {

    private static final long serialVersionUID = 3942343258200371540L;

    /**
     * Disjuncts; set semantics discard duplicates, and both equality and hashing of the whole
     * disjunction come from this set.
     */
    protected final Set<Description> descriptions;
    
    protected OrDescription( Set<Description> descriptions ) {
        this.descriptions = descriptions;
    }

    public Set<Description> getDescriptions() {
        return descriptions;
    }

    public Object accept( KAON2Visitor visitor ) {
        return visitor.visit(this);
    }

    /**
     * True only when every disjunct is already in negation normal form; the first failing disjunct
     * ends the check.
     */
    public boolean isInNNF() {
        for( Iterator i = descriptions.iterator(); i.hasNext(); ) {
            if( !((Description)i.next()).isInNNF() )
                return false;
            if( breakAfterFirst )
                break;
        }
        return true;
    }

    /**
     * Returns this when nothing would change, avoiding a new pooled object; otherwise each
     * disjunct is converted and the results are interned as a new disjunction.
     */
    public Description getNNF() {
        if( isInNNF() )
            return this;
        else {
            Description[] newDescriptions = new Description[descriptions.size()];
            int index = 0;
            for( Iterator i = descriptions.iterator(); i.hasNext(); ) {
                newDescriptions[index++] = ((Description)i.next()).getNNF();
                if( breakAfterFirst )
                    break;
            }
            return ofArray(newDescriptions);
        }
    }

    /**
     * De Morgan: not(A or B) becomes notA and notB, with each complement pushed into negation
     * normal form before the conjunction is built.
     */
    public Description getComplementNNF() {
        Description[] newDescriptions = new Description[descriptions.size()];
        int index = 0;
        for( Iterator i = descriptions.iterator(); i.hasNext(); ) {
            newDescriptions[index++] = ((Description)i.next()).getComplementNNF();
            if( breakAfterFirst )
                break;
        }
        return ObjectAndFactory.create(newDescriptions);
    }

    public Description getSimplified() {
        // LinkedHashSet keeps the disjuncts in first-seen order and drops repeats produced by
        // simplification or flattening.
        Set posSet=new LinkedHashSet(descriptions.size());
        for( Iterator i = descriptions.iterator(); i.hasNext(); ) {
            Description next = ((Description)i.next()).getSimplified();
            // Thing in any disjunct makes the whole disjunction Thing, so the remaining disjuncts
            // need not be simplified.
            if( NamedClass.THING.equals(next) ) {
                return NamedClass.THING;
            }
            else {
                // nested disjunctions are flattened into this one
                if( next instanceof ObjectOr ) {
                    // Inner disjuncts are added as they stand and the continue below skips adding
                    // the nested disjunction itself, e.g. A or (B or C) yields the set {A, B, C}.
                    posSet.addAll(((ObjectOr)next).getDescriptions());
                    if( !breakAfterFirst )
                        continue;
                }
                // Nothing adds nothing to a disjunction, so it is dropped.
                if( !NamedClass.NOTHING.equals(next) )
                    posSet.add(next);
            }
            if( breakAfterFirst )
                break;
        }

        // optimise A or !A 
        for( Iterator i=posSet.iterator(); i.hasNext(); ) {
            Description next=(Description)i.next();
            // A disjunct whose complement is also present makes a tautology: for {A, not A},
            // checking not A strips the negation to A, which is in the set, so Thing is returned.
            if( posSet.contains(stripNot(next)) )
                return NamedClass.THING;
            else if( next instanceof ObjectSome ) {
                ObjectSome someValue=(ObjectSome)next; 
                // some R.C together with all R.(not C) covers every individual, so their union is
                // Thing; the matching universal restriction is built and looked up in the set.
                if( posSet.contains(ObjectAllFactory.create(someValue.getObjectProperty(), stripNot(someValue.getDescription()))) )
                    return NamedClass.THING;
            }
            else if( next instanceof ObjectAll ) { 
                ObjectAll allValue=(ObjectAll)next; 
                if( posSet.contains(SomeValuesDescription.create(allValue.getObjectProperty(), stripNot(allValue.getDescription()))) )
                    return NamedClass.THING;
            }
            else if( next instanceof DataSome ) {
                DataSome someValue=(DataSome)next; 
                // Same test for data restrictions: some values in a range against all values in
                // its complement, over the same data properties.
                if( posSet.contains(DataAllFactory.create(stripDataNot(someValue.getDataRange()), someValue.getDataProperties())) )
                    return NamedClass.THING;
            }
            else if( next instanceof DataAll ) { 
                DataAll allValue=(DataAll)next; 
                if( posSet.contains(DataSomeFactory.create(stripDataNot(allValue.getDataRange()), allValue.getDataProperties())) )
                    return NamedClass.THING;
            }
            if( breakAfterFirst )
                break;
        }
        
        // A single survivor is returned bare instead of inside a one-element disjunction; an empty
        // set, reached when every disjunct was Nothing, still goes through ofCollection.
        if( posSet.size()==1 )
            return (Description)posSet.iterator().next();
        return ofCollection(posSet);
    }

    /**
     * Negation of a description: unwraps an explicit not, otherwise asks ComplementHelper for the
     * complement.
     */
    protected static Description stripNot(Description next) {
        if(next instanceof ObjectNot)
            return ((ObjectNot)next).getDescription();
        else
            return ComplementHelper.complement(next);
    }
    
    /**
     * Data-range counterpart: unwraps a DataNot, or else wraps the range in a new one.
     */
    protected static DataRange stripDataNot(DataRange range) {
        if(range instanceof DataNot)
            return ((DataNot)range).getDataRange();
        else
            return DataNotFactory.create(range);
    }
    
    public void toString( StringBuffer buffer, Namespaces namespaces ) {
        this.accept(new SquaredBracketFormatter(buffer,namespaces));
    }
    
    // add caching 
    protected static final InternPool<OrDescription> cache = new InternPool<>(); 
    
    public int hashCodeValue() {
        return descriptions.hashCode();
    }
    
    /**
     * Structural equality on the disjunct sets, so {A, B} and {B, A} compare equal regardless of
     * order; hashCodeValue uses the hash of the same set.
     */
    public boolean sameAs( org.semanticweb.kaon2.apicore.Element element ) {
		OrDescription d=(OrDescription)element;
		return descriptions.equals(d.descriptions);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
    
    public static OrDescription ofCollection(Collection<Description> elements) {
        return cache.intern(new OrDescription(Sets.setOf(elements)));	
    }

    public static OrDescription ofArray(Description... elements) {
        return cache.intern(new OrDescription(Sets.arraySetOf(elements)));	
    }
    
    public static OrDescription ofPair(Description d1, Description d2) {
        return cache.intern(new OrDescription(Sets.pairOf(d1, d2)));	
    }
 
    public static ObjectOr parse( StreamTokenizer tokenizer, Namespaces namespaces ) throws KAON2Exception {
        consumeToken(tokenizer);
        // Collects sub-descriptions until the closing bracket is the current token; the bracket is
        // left unconsumed here, and repeated sub-descriptions collapse in the set.
        Set subElements=new LinkedHashSet();
        while( tokenizer.ttype!=']' ) {
            Description singleElem = parseDescription(tokenizer, namespaces);
            subElements.add(singleElem);
            if( breakAfterFirst )
                break;
        }
        return KAON2Manager.factory().objectOr(subElements);
    }

}
