/*
 * Represents the axiom that a set of data property expressions are all equivalent. Instances come
 * from the varargs create, from parse through the manager's factory, or from deserialization. Both
 * create and readResolve go through the class's static intern pool. SetAxiomBase holds the element
 * set and does printing, hashing and equality, and this class adds the keyword and hash offset.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The equivalence of data properties: <code>[equivalentDataProperties DataPropertyExpression...]</code>.
 */
public class EquivalentDataPropertiesImpl extends SetAxiomBase<DataPropertyExpression> implements EquivalentDataProperties {
    private static final long serialVersionUID=5082230498712254069L;

    protected EquivalentDataPropertiesImpl(Set<DataPropertyExpression> dataProperties) {
        super(dataProperties);
    }

    public Set<DataPropertyExpression> getDataProperties() {
        return elements;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    /**
     * Per-kind hash constant; 14 is used by no other axiom class alongside, whose offsets span 8
     * to 18.
     */
    protected int hashOffset() {
        return 14;
    }

    /**
     * Pool shared by create and readResolve.
     */
    protected static final InternPool<EquivalentDataPropertiesImpl> cache=new InternPool<EquivalentDataPropertiesImpl>();

    /**
     * Called by Java serialization after reading; the pool's result is used in place of the copy.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    /**
     * The only create overload here is varargs, so callers holding a collection must convert it
     * first, as parse does.
     */
    public static EquivalentDataPropertiesImpl create(DataPropertyExpression... dataProperties) {
        return cache.intern(new EquivalentDataPropertiesImpl(Sets.arraySetOf(dataProperties)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static EquivalentDataProperties parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // Insertion-ordered set: repeated properties in the text collapse into one entry.
        Set<DataPropertyExpression> dataProperties=new LinkedHashSet<DataPropertyExpression>();
        // The loop reads data properties until the current token is ']'; an immediate ']' leaves
        // the set empty.
        while (tokenizer.ttype!=']')
            dataProperties.add(BracketSyntax.parseDataProperty(tokenizer,namespaces));
        // Turns the set into an array for the factory's varargs method instead of calling create
        // directly.
        return KAON2Manager.factory().equivalentDataProperties(dataProperties.toArray(new DataPropertyExpression[dataProperties.size()]));
    }

    public static final String KEYWORD="equivalentDataProperties";
}
