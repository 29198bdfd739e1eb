/*
 * Object number restrictions that can be negated into negation normal form, simplified, printed
 * and parsed in bracket syntax. Each restriction holds a type (at least, at most or exactly), a
 * count, a property and a filler description. Every instance comes from create or readResolve,
 * both of which go through one intern pool. sameAs compares the parts by identity, so it relies on
 * the property and filler being canonical objects too. parse reads the bracket form and builds the
 * result through KAON2Manager.factory(), not create directly.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The number restriction <code>[atLeast n p C]</code>, <code>[atMost n p C]</code> or <code>[exactly n p C]</code>.
 */
public class CardinalityDescription extends DescriptionBase implements ObjectCardinality {
    private static final long serialVersionUID=3090283164318857016L;

    /** The cardinality types. */
    public static final int MINIMUM=0, MAXIMUM=1, EXACT=2;

    /**
     * One of MINIMUM, MAXIMUM or EXACT; toString also uses it as an index into
     * BracketSyntax.CARDINALITY, so only 0, 1 and 2 print.
     */
    protected final int cardinalityType;
    protected final int cardinality;
    protected final ObjectPropertyExpression property;
    protected final Description description;

    protected CardinalityDescription(int cardinalityType,int cardinality,ObjectPropertyExpression property,Description description) {
        this.cardinalityType=cardinalityType;
        this.cardinality=cardinality;
        this.property=property;
        this.description=description;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return property;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * The restriction itself adds no negation, so it is in NNF exactly when its filler is.
     */
    public boolean isInNNF() {
        return description.isInNNF();
    }

    public Description getNNF() {
        if (isInNNF())
            return this;
        else
            return create(cardinalityType,cardinality,property,description.getNNF());
    }

    /**
     * Negating a number restriction changes the bound, not the filler; the filler only moves to
     * NNF. Examples: not atLeast 3 becomes atMost 2; not atLeast 0 is NOTHING, since atLeast 0
     * always holds; not atMost 2 becomes atLeast 3; not exactly 2 becomes atMost 1 or atLeast 3;
     * not exactly 0 becomes atLeast 1, because no count below zero exists.
     */
    public Description getComplementNNF() {
        Description nnf=description.getNNF();
        switch (cardinalityType) {
        case MINIMUM:
            return cardinality==0 ? NamedClass.NOTHING : create(MAXIMUM,cardinality-1,property,nnf);
        case MAXIMUM:
            return create(MINIMUM,cardinality+1,property,nnf);
        default:
            if (cardinality==0)
                return create(MINIMUM,1,property,nnf);
            return OrDescription.ofPair(create(MAXIMUM,cardinality-1,property,nnf),create(MINIMUM,cardinality+1,property,nnf));
        }
    }

    /**
     * atLeast 0 holds for every individual, so it becomes THING; every other restriction keeps its
     * bounds and only simplifies the filler.
     */
    public Description getSimplified() {
        if (cardinalityType==MINIMUM && cardinality==0)
            return NamedClass.THING;
        return create(cardinalityType,cardinality,property,description.getSimplified());
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.CARDINALITY[cardinalityType]);
        buffer.append(' ').append(cardinality);
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,description);
        buffer.append(']');
    }

    protected static final InternPool<CardinalityDescription> cache=new InternPool<CardinalityDescription>();

    public int hashCodeValue() {
        return ((cardinalityType*31+cardinality)*7+property.hashCode())*7+description.hashCode();
    }

    public boolean sameAs(Element element) {
        CardinalityDescription other=(CardinalityDescription)element;
        // Identity on the property and filler matches structural equality only while those parts
        // are interned.
        return cardinalityType==other.cardinalityType && cardinality==other.cardinality && property==other.property && description==other.description;
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static CardinalityDescription create(int cardinalityType,int cardinality,ObjectPropertyExpression property,Description description) {
        return cache.intern(new CardinalityDescription(cardinalityType,cardinality,property,description));
    }

    /**
     * Returns the cardinality type named by the keyword, or -1.
     */
    public static int typeOf(String keyword) {
        // The keyword's position in BracketSyntax.CARDINALITY is the type, so the array order must
        // stay minimum, maximum, exact; matching ignores case.
        for (int type=0;type<BracketSyntax.CARDINALITY.length;type++)
            if (BracketSyntax.CARDINALITY[type].equalsIgnoreCase(keyword))
                return type;
        return -1;
    }

    /**
     * Called with the tokenizer on the keyword after '['. It reads the count as a non-negative
     * integer, then the property, then the filler, and leaves the closing ']' for the caller.
     */
    public static ObjectCardinality parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        int cardinalityType=typeOf(tokenizer.sval);
        consumeToken(tokenizer);
        int cardinality=BracketSyntax.parseInt(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        Description description=parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().objectCardinality(cardinalityType,cardinality,property,description);
    }
}
