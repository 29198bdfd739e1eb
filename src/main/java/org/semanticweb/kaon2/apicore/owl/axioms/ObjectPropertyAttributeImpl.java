package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The attribute (given by its type number 1 to 7, 1 = functional) of an object property: <code>[objectPropertyAttribute n ObjectPropertyExpression]</code>.
 */
public class ObjectPropertyAttributeImpl extends AxiomBase implements ObjectPropertyAttribute {
    private static final long serialVersionUID=-3366205181129920817L;

    protected final int attributeType;
    protected final ObjectPropertyExpression property;

    protected ObjectPropertyAttributeImpl(int attributeType,ObjectPropertyExpression property) {
        this.attributeType=attributeType;
        this.property=property;
    }

    public int getAttributeType() {
        return attributeType;
    }

    public ObjectPropertyExpression getObjectProperty() {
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

    protected static final InternPool<ObjectPropertyAttributeImpl> cache=new InternPool<ObjectPropertyAttributeImpl>();

    public int hashCodeValue() {
        return attributeType*31+property.hashCode()+19;
    }

    public boolean sameAs(Element element) {
        ObjectPropertyAttributeImpl other=(ObjectPropertyAttributeImpl)element;
        return attributeType==other.attributeType && property.equals(other.property);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ObjectPropertyAttributeImpl create(int attributeType,ObjectPropertyExpression property) {
        return cache.intern(new ObjectPropertyAttributeImpl(attributeType,property));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static ObjectPropertyAttribute parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        int attributeType=BracketSyntax.parseInt(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        return KAON2Manager.factory().objectPropertyAttribute(property,attributeType);
    }

    public static final String KEYWORD="objectPropertyAttribute";
}
