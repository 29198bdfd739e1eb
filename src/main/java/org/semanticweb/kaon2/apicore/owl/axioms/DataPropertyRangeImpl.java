package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The range of a data property: <code>[dataPropertyRange DataPropertyExpression DataRange]</code>.
 */
public class DataPropertyRangeImpl extends AxiomBase implements DataPropertyRange {
    private static final long serialVersionUID=-3772920178464281519L;

    protected final DataPropertyExpression property;
    protected final DataRange range;

    protected DataPropertyRangeImpl(DataPropertyExpression property,DataRange range) {
        this.property=property;
        this.range=range;
    }

    public DataPropertyExpression getDataProperty() {
        return property;
    }

    public DataRange getRange() {
        return range;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,range);
        buffer.append(']');
    }

    protected static final InternPool<DataPropertyRangeImpl> cache=new InternPool<DataPropertyRangeImpl>();

    public int hashCodeValue() {
        return property.hashCode()*31+range.hashCode()+5;
    }

    public boolean sameAs(Element element) {
        DataPropertyRangeImpl other=(DataPropertyRangeImpl)element;
        return property.equals(other.property) && range.equals(other.range);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataPropertyRangeImpl create(DataPropertyExpression property,DataRange range) {
        return cache.intern(new DataPropertyRangeImpl(property,range));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DataPropertyRange parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        DataRange range=BracketSyntax.parseDataRange(tokenizer,namespaces);
        return KAON2Manager.factory().dataPropertyRange(property,range);
    }

    public static final String KEYWORD="dataPropertyRange";
}
