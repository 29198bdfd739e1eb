package org.semanticweb.kaon2.apicore.owl.axioms;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;

/**
 * Common part of the object and data property attributes: <code>[keyword property n]</code>.
 *
 * @param <P> the type of the property
 */
public abstract class PropertyAttributeBase<P> extends AxiomBase {
    private static final long serialVersionUID=-6014729318264052817L;

    protected final P property;
    protected final int attributeType;

    protected PropertyAttributeBase(P property,int attributeType) {
        this.property=property;
        this.attributeType=attributeType;
    }

    protected abstract String keyword();

    protected abstract int hashOffset();

    public int getAttributeType() {
        return attributeType;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,keyword());
        BracketSyntax.append(buffer,namespaces,property);
        buffer.append(' ').append(attributeType);
        buffer.append(']');
    }

    public int hashCodeValue() {
        return property.hashCode()*31+attributeType+hashOffset();
    }

    public boolean sameAs(Element element) {
        PropertyAttributeBase<?> other=(PropertyAttributeBase<?>)element;
        return property.equals(other.property) && attributeType==other.attributeType;
    }
}
