package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The attribute (given by its type number, 1 = functional) of a data property: <code>[dataPropertyAttribute DataPropertyExpression n]</code>.
 */
public class DataPropertyAttributeImpl extends AxiomBase implements DataPropertyAttribute {
    private static final long serialVersionUID=2884133702155738519L;

    protected final DataPropertyExpression property;
    protected final int attributeType;

    protected DataPropertyAttributeImpl(DataPropertyExpression property,int attributeType) {
        this.property=property;
        this.attributeType=attributeType;
    }

    public DataPropertyExpression getDataProperty() {
        return property;
    }

    public int getAttributeType() {
        return attributeType;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,property);
        buffer.append(' ').append(attributeType);
        buffer.append(']');
    }

    protected static final InternPool<DataPropertyAttributeImpl> cache=new InternPool<DataPropertyAttributeImpl>();

    public int hashCodeValue() {
        return property.hashCode()*31+attributeType+2;
    }

    public boolean sameAs(Element element) {
        DataPropertyAttributeImpl other=(DataPropertyAttributeImpl)element;
        return property.equals(other.property) && attributeType==other.attributeType;
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataPropertyAttributeImpl create(DataPropertyExpression property,int attributeType) {
        return cache.intern(new DataPropertyAttributeImpl(property,attributeType));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DataPropertyAttribute parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        int attributeType=BracketSyntax.parseInt(tokenizer);
        return KAON2Manager.factory().dataPropertyAttribute(property,attributeType);
    }

    public static final String KEYWORD="dataPropertyAttribute";
}
