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
 * The attribute (given by its type number, 1 = functional) of a data property: <code>[dataPropertyAttribute n DataPropertyExpression]</code>.
 */
public class DataPropertyAttributeImpl extends AxiomBase implements DataPropertyAttribute {
    private static final long serialVersionUID=2884133702155738519L;

    protected final int attributeType;
    protected final DataPropertyExpression property;

    protected DataPropertyAttributeImpl(int attributeType,DataPropertyExpression property) {
        this.attributeType=attributeType;
        this.property=property;
    }

    public int getAttributeType() {
        return attributeType;
    }

    public DataPropertyExpression getDataProperty() {
        return property;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        buffer.append(' ').append(attributeType);
        BracketSyntax.append(buffer,namespaces,property);
        buffer.append(']');
    }

    protected static final InternPool<DataPropertyAttributeImpl> cache=new InternPool<DataPropertyAttributeImpl>();

    public int hashCodeValue() {
        return attributeType*31+property.hashCode()+2;
    }

    public boolean sameAs(Element element) {
        DataPropertyAttributeImpl other=(DataPropertyAttributeImpl)element;
        return attributeType==other.attributeType && property.equals(other.property);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataPropertyAttributeImpl create(int attributeType,DataPropertyExpression property) {
        return cache.intern(new DataPropertyAttributeImpl(attributeType,property));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DataPropertyAttribute parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        int attributeType=BracketSyntax.parseInt(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        return KAON2Manager.factory().dataPropertyAttribute(property,attributeType);
    }

    public static final String KEYWORD="dataPropertyAttribute";
}
