/*
 * Represents the assertion that an object property links a source individual to a target
 * individual, built on the shared property-member base, which does the printing, hashing and
 * equality. This class supplies the keyword, the hash offset and the printing of the target, keeps
 * one intern pool for create and deserialization, and parses the bracket form with the source
 * first and the target second.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The relation of two individuals by an object property: <code>[objectPropertyMember ObjectPropertyExpression Individual Individual]</code>.
 */
public class ObjectPropertyMemberImpl extends PropertyMemberBase<ObjectPropertyExpression,Individual> implements ObjectPropertyMember {
    private static final long serialVersionUID=-1837711340599087042L;

    protected ObjectPropertyMemberImpl(ObjectPropertyExpression property,Individual sourceIndividual,Individual targetIndividual) {
        // The base stores all three parts; the source is read back through the inherited
        // getSourceIndividual.
        super(property,sourceIndividual,targetIndividual);
    }

    public ObjectPropertyExpression getObjectProperty() {
        return property;
    }

    public Individual getTargetIndividual() {
        return target;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // Mixed into (property*31+source)*31+target in the base, so a member axiom hashes
        // differently from axioms of other classes that have the same parts.
        return 21;
    }

    /**
     * Called by the base toString after the property and the source; the single
     * BracketSyntax.append call produces the space and the target that the base expects, as it
     * does for the base's own property and source.
     */
    protected void appendTarget(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.append(buffer,namespaces,target);
    }

    /**
     * Pool shared by create and readResolve, so deserialized members are interned the same way as
     * new ones.
     */
    protected static final InternPool<ObjectPropertyMemberImpl> cache=new InternPool<ObjectPropertyMemberImpl>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ObjectPropertyMemberImpl create(ObjectPropertyExpression property,Individual sourceIndividual,Individual targetIndividual) {
        return cache.intern(new ObjectPropertyMemberImpl(property,sourceIndividual,targetIndividual));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static ObjectPropertyMember parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword, then reads the property, the source and the target in that order; for
        // example [objectPropertyMember p a b] links a to b, and swapping the two individual reads
        // would reverse the link.
        DescriptionBase.consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        Individual sourceIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        Individual targetIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        return KAON2Manager.factory().objectPropertyMember(property,sourceIndividual,targetIndividual);
    }

    public static final String KEYWORD="objectPropertyMember";
}
