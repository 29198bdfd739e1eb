/*
 * Interned data number restrictions: a cardinality type, a count, one data property and a data
 * range. The type constants are those of CardinalityDescription, and each type also indexes
 * BracketSyntax.DATA_CARDINALITY for printing. The filler is a data range, not a description, so
 * the restriction is always in NNF. Negation and simplification only change the bounds and never
 * touch the range. Instances come from one intern pool, and sameAs compares the property and range
 * by identity.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * The data number restriction <code>[dataAtLeast n p R]</code>, <code>[dataAtMost n p R]</code> or
 * <code>[dataExactly n p R]</code>; the cardinality types are those of {@link CardinalityDescription}.
 */
public class DataCardinalityDescription extends DescriptionBase implements DataCardinality {
    private static final long serialVersionUID=7453390112773120064L;

    protected final int cardinalityType;
    protected final int cardinality;
    protected final DataPropertyExpression property;
    protected final DataRange range;

    protected DataCardinalityDescription(int cardinalityType,int cardinality,DataPropertyExpression property,DataRange range) {
        this.cardinalityType=cardinalityType;
        this.cardinality=cardinality;
        this.property=property;
        this.range=range;
    }

    public DataPropertyExpression getDataProperty() {
        return property;
    }

    public DataRange getDataRange() {
        return range;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * No description is nested inside, so no negation can remain to push inward.
     */
    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    /**
     * Same bound rules as object restrictions, with the range unchanged: not dataAtLeast 0 is
     * NOTHING, not dataAtMost 2 becomes dataAtLeast 3, and not dataExactly 2 becomes dataAtMost 1
     * or dataAtLeast 3.
     */
    public Description getComplementNNF() {
        switch (cardinalityType) {
        case CardinalityDescription.MINIMUM:
            return cardinality==0 ? NamedClass.NOTHING : create(CardinalityDescription.MAXIMUM,cardinality-1,property,range);
        case CardinalityDescription.MAXIMUM:
            return create(CardinalityDescription.MINIMUM,cardinality+1,property,range);
        default:
            if (cardinality==0)
                return create(CardinalityDescription.MINIMUM,1,property,range);
            return OrDescription.ofPair(create(CardinalityDescription.MAXIMUM,cardinality-1,property,range),create(CardinalityDescription.MINIMUM,cardinality+1,property,range));
        }
    }

    /**
     * Only dataAtLeast 0 simplifies, to THING, because every individual meets it; the range has no
     * simplification here.
     */
    public Description getSimplified() {
        if (cardinalityType==CardinalityDescription.MINIMUM && cardinality==0)
            return NamedClass.THING;
        return this;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,BracketSyntax.DATA_CARDINALITY[cardinalityType]);
        buffer.append(' ').append(cardinality);
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,range);
        buffer.append(']');
    }

    protected static final InternPool<DataCardinalityDescription> cache=new InternPool<DataCardinalityDescription>();

    public int hashCodeValue() {
        return ((cardinalityType*31+cardinality)*7+property.hashCode())*7+range.hashCode();
    }

    public boolean sameAs(Element element) {
        DataCardinalityDescription other=(DataCardinalityDescription)element;
        // Identity comparison assumes the property and range are canonical objects.
        return cardinalityType==other.cardinalityType && cardinality==other.cardinality && property==other.property && range==other.range;
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataCardinalityDescription create(int cardinalityType,int cardinality,DataPropertyExpression property,DataRange range) {
        return cache.intern(new DataCardinalityDescription(cardinalityType,cardinality,property,range));
    }

    /**
     * Returns the cardinality type named by the keyword, or -1.
     */
    public static int typeOf(String keyword) {
        // The array position is the type, matched without regard to case; an unknown keyword gives
        // -1.
        for (int type=0;type<BracketSyntax.DATA_CARDINALITY.length;type++)
            if (BracketSyntax.DATA_CARDINALITY[type].equalsIgnoreCase(keyword))
                return type;
        return -1;
    }

    /**
     * Reads exactly one data property, unlike dataAll and dataSome. For example, [dataAtMost 2 age
     * xsd:int] has count 2, property age and datatype xsd:int. The count may be a number token or
     * a word that parses as an integer, and ']' is left for the caller.
     */
    public static DataCardinality parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        int cardinalityType=typeOf(tokenizer.sval);
        consumeToken(tokenizer);
        int cardinality=BracketSyntax.parseInt(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        DataRange range=BracketSyntax.parseDataRange(tokenizer,namespaces);
        return KAON2Manager.factory().dataCardinality(cardinalityType,cardinality,property,range);
    }
}
