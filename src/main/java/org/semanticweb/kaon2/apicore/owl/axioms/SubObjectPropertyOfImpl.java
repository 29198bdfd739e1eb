/*
 * Represents the subsumption of an object property, or of a chain of object properties, by a
 * super-property, and stores the chain as a list so that its order counts. It prints, hashes and
 * compares the list and the super-property itself instead of using the pair or set base. The
 * parser reads every property up to ']' and takes the last one as the super-property, so the
 * printed form, sub-properties then super, reads back the same way. Both create methods wrap the
 * sub-properties in an ImmutableArrayList and intern the result.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

/**
 * The subsumption of an object property (or of a chain of object properties) by an object property:
 * <code>[subObjectPropertyOf p1 ... pn q]</code>, the last property being the super-property.
 */
public class SubObjectPropertyOfImpl extends AxiomBase implements SubObjectPropertyOf {
    private static final long serialVersionUID=-5203349571640038702L;

    /**
     * A list, not a set: List.equals and List.hashCode depend on order, so the chains p q and q p
     * give different axioms.
     */
    protected final List<ObjectPropertyExpression> subObjectProperties;
    protected final ObjectPropertyExpression superObjectProperty;

    /**
     * Stores the list exactly as passed; only the create methods wrap it in an ImmutableArrayList.
     */
    protected SubObjectPropertyOfImpl(List<ObjectPropertyExpression> subObjectProperties,ObjectPropertyExpression superObjectProperty) {
        this.subObjectProperties=subObjectProperties;
        this.superObjectProperty=superObjectProperty;
    }

    public List<ObjectPropertyExpression> getSubObjectProperties() {
        return subObjectProperties;
    }

    public ObjectPropertyExpression getSuperObjectProperty() {
        return superObjectProperty;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Prints the sub-properties first and the super-property last, which is where parse looks for
     * the super-property.
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.appendAll(buffer,namespaces,subObjectProperties);
        BracketSyntax.append(buffer,namespaces,superObjectProperty);
        buffer.append(']');
    }

    protected static final InternPool<SubObjectPropertyOfImpl> cache=new InternPool<SubObjectPropertyOfImpl>();

    public int hashCodeValue() {
        // The order-sensitive list hash times 31, plus the super-property's hash, plus 27, an
        // offset not used by the neighbouring axiom classes (19 to 25).
        return subObjectProperties.hashCode()*31+superObjectProperty.hashCode()+27;
    }

    public boolean sameAs(Element element) {
        // Expects an element of this class; otherwise the cast throws ClassCastException.
        SubObjectPropertyOfImpl other=(SubObjectPropertyOfImpl)element;
        return subObjectProperties.equals(other.subObjectProperties) && superObjectProperty.equals(other.superObjectProperty);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static SubObjectPropertyOfImpl create(ObjectPropertyExpression subObjectProperty,ObjectPropertyExpression superObjectProperty) {
        // Single sub-property form: the property is wrapped as a one-element ImmutableArrayList
        // before interning.
        return cache.intern(new SubObjectPropertyOfImpl(new ImmutableArrayList<ObjectPropertyExpression>(subObjectProperty),superObjectProperty));
    }

    public static SubObjectPropertyOfImpl create(List<ObjectPropertyExpression> subObjectProperties,ObjectPropertyExpression superObjectProperty) {
        return cache.intern(new SubObjectPropertyOfImpl(new ImmutableArrayList<ObjectPropertyExpression>(subObjectProperties),superObjectProperty));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static SubObjectPropertyOf parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        List<ObjectPropertyExpression> properties=new ArrayList<ObjectPropertyExpression>();
        // Collects properties until ']' is current and leaves the bracket for parseAxiom.
        while (tokenizer.ttype!=']')
            properties.add(PropertyExpression.parse(tokenizer,namespaces));
        // At least one sub-property and a super-property are needed; [subObjectPropertyOf p] fails
        // here and reports the current line.
        if (properties.size()<2)
            throw new KAON2Exception("Expected a sub-property and a super-property at line "+tokenizer.lineno()+".");
        // The last property read is the super-property, so [subObjectPropertyOf p q r] gives the
        // chain p, q under r.
        ObjectPropertyExpression superObjectProperty=properties.remove(properties.size()-1);
        // A single sub-property, as in [subObjectPropertyOf p q], goes through the factory's
        // two-argument method; longer chains go straight to create.
        if (properties.size()==1)
            return KAON2Manager.factory().subObjectPropertyOf(properties.get(0),superObjectProperty);
        return create(properties,superObjectProperty);
    }

    public static final String KEYWORD="subObjectPropertyOf";
}
