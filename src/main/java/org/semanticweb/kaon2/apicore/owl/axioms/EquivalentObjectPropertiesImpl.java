/*
 * Represents the axiom that a set of object property expressions are all equivalent. Instances are
 * made by the varargs create or by parse, which passes its parsed set to the manager's factory as
 * an array. Both create and readResolve go through the static intern pool. SetAxiomBase provides
 * element storage, formatting, hashing and equality, and this class supplies the keyword and hash
 * offset.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The equivalence of object properties: <code>[equivalentObjectProperties ObjectPropertyExpression...]</code>.
 */
public class EquivalentObjectPropertiesImpl extends SetAxiomBase<ObjectPropertyExpression> implements EquivalentObjectProperties {
    private static final long serialVersionUID=-4190736205819937433L;

    protected EquivalentObjectPropertiesImpl(Set<ObjectPropertyExpression> objectProperties) {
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
     * Per-kind hash constant; 15 is unique among the axiom classes alongside, which use 8 through
     * 18.
     */
    protected int hashOffset() {
        return 15;
    }

    /**
     * One pool for this kind, shared by create and readResolve.
     */
    protected static final InternPool<EquivalentObjectPropertiesImpl> cache=new InternPool<EquivalentObjectPropertiesImpl>();

    /**
     * Java serialization replaces the object it read with this method's return value.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    /**
     * Varargs only; Sets.arraySetOf builds the stored set before the instance is interned.
     */
    public static EquivalentObjectPropertiesImpl create(ObjectPropertyExpression... objectProperties) {
        return cache.intern(new EquivalentObjectPropertiesImpl(Sets.arraySetOf(objectProperties)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static EquivalentObjectProperties parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // An ordered set: repeated property expressions in the text collapse into one entry at
        // their first position.
        Set<ObjectPropertyExpression> objectProperties=new LinkedHashSet<ObjectPropertyExpression>();
        // If the current token is already ']', the axiom is built from an empty set.
        while (tokenizer.ttype!=']')
            objectProperties.add(PropertyExpression.parse(tokenizer,namespaces));
        // Array conversion is needed because the factory method is varargs; the factory, not
        // create, makes the result.
        return KAON2Manager.factory().equivalentObjectProperties(objectProperties.toArray(new ObjectPropertyExpression[objectProperties.size()]));
    }

    public static final String KEYWORD="equivalentObjectProperties";
}
