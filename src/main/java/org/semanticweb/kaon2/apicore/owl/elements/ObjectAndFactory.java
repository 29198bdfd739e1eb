/*
 * The intersection of a set of descriptions. Normal form and complement map each member
 * recursively, with the complement built as a union by De Morgan's law. Simplification flattens
 * nested intersections, drops THING and reduces to NOTHING on a NOTHING member or a contradictory
 * pair. The members are stored as a set, so order and repeats do not affect equality. Instances
 * pass through the class's cache pool in both create methods and in readResolve.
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
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The intersection <code>[and C1 ... Cn]</code> of descriptions.
 */
public class ObjectAndFactory extends DescriptionBase implements ObjectAnd {
    private static final long serialVersionUID=5183660439081525737L;

    protected final Set<Description> descriptions;

    protected ObjectAndFactory(Set<Description> descriptions) {
        this.descriptions=descriptions;
    }

    public Set<Description> getDescriptions() {
        return descriptions;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        // A single member that is not in normal form makes the whole intersection not in normal
        // form.
        for (Description description : descriptions)
            if (!description.isInNNF())
                return false;
        return true;
    }

    public Description getNNF() {
        if (isInNNF())
            return this;
        // The array holds one slot for each member; create turns it back into a set, so any
        // members that become equal collapse into one.
        Description[] newDescriptions=new Description[descriptions.size()];
        int index=0;
        for (Description description : descriptions)
            newDescriptions[index++]=description.getNNF();
        return create(newDescriptions);
    }

    public Description getComplementNNF() {
        Description[] newDescriptions=new Description[descriptions.size()];
        int index=0;
        for (Description description : descriptions)
            newDescriptions[index++]=description.getComplementNNF();
        // By De Morgan's law, the complement of an intersection is the union of the members'
        // complements.
        return OrDescription.ofArray(newDescriptions);
    }

    public Description getSimplified() {
        // Insertion order follows the first member that produces each simplified description.
        Set<Description> posSet=new LinkedHashSet<Description>(descriptions.size());
        for (Description description : descriptions) {
            Description next=description.getSimplified();
            // A single NOTHING member makes the whole intersection NOTHING, so the loop returns
            // early.
            if (NamedClass.NOTHING.equals(next))
                return NamedClass.NOTHING;
            // nested conjunctions are flattened into this one
            if (next instanceof ObjectAnd)
                posSet.addAll(((ObjectAnd)next).getDescriptions());
            else if (!NamedClass.THING.equals(next))
                posSet.add(next);
        }
        // optimise A and !A
        for (Description next : posSet) {
            // Returns NOTHING when the set also holds the description that OrDescription.stripNot
            // gives for this member.
            if (posSet.contains(OrDescription.stripNot(next)))
                return NamedClass.NOTHING;
            else if (next instanceof ObjectSome) {
                ObjectSome someValue=(ObjectSome)next;
                // For an existential member "some p C", looks for "all p" over stripNot of C. The
                // result must come from ObjectAllFactory.create so that it is the same pooled
                // instance a member would be.
                if (posSet.contains(ObjectAllFactory.create(someValue.getObjectProperty(),OrDescription.stripNot(someValue.getDescription()))))
                    return NamedClass.NOTHING;
            }
            else if (next instanceof DataSome) {
                DataSome someValue=(DataSome)next;
                // The same check for data restrictions. It matches the form that
                // DataSomeFactory.getComplementNNF builds.
                if (posSet.contains(DataAllFactory.create(OrDescription.stripDataNot(someValue.getDataRange()),someValue.getDataProperties())))
                    return NamedClass.NOTHING;
            }
        }
        // A single remaining member is returned as is, not wrapped: [and A THING] simplifies to A.
        if (posSet.size()==1)
            return posSet.iterator().next();
        // When every member was THING the set is empty, and it still goes to create.
        return create(posSet);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.AND);
        BracketSyntax.appendAll(buffer,namespaces,descriptions);
        buffer.append(']');
    }

    protected static final InternPool<ObjectAndFactory> cache=new InternPool<ObjectAndFactory>();

    public int hashCodeValue() {
        // A set's hash sums its members' hashes, so it does not depend on order; 17 is added to
        // the sum.
        return descriptions.hashCode()+17;
    }

    public boolean sameAs(Element element) {
        return descriptions.equals(((ObjectAndFactory)element).descriptions);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ObjectAndFactory create(Description... descriptions) {
        // This variant builds the set with Sets.arraySetOf and the collection variant uses
        // Sets.setOf. Both paths intern the result.
        return cache.intern(new ObjectAndFactory(Sets.arraySetOf(descriptions)));
    }

    public static ObjectAndFactory create(Collection<Description> descriptions) {
        return cache.intern(new ObjectAndFactory(Sets.setOf(descriptions)));
    }

    public static ObjectAnd parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        consumeToken(tokenizer);
        Set<Description> descriptions=new LinkedHashSet<Description>();
        // Each nested description is parsed in full, brackets included. The loop ends on this
        // element's closing bracket and leaves it for the caller.
        while (tokenizer.ttype!=']')
            descriptions.add(parseDescription(tokenizer,namespaces));
        return KAON2Manager.factory().objectAnd(descriptions);
    }
}
