package org.semanticweb.kaon2.apicore.owl.axioms;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;

/**
 * Common part of the (negative) object and data property members: <code>[keyword property source target]</code>.
 *
 * @param <P> the type of the property
 * @param <T> the type of the target (an individual or a constant)
 */
public abstract class PropertyMemberBase<P,T> extends AxiomBase {
    private static final long serialVersionUID=2319087465123840391L;

    protected final P property;
    protected final Individual sourceIndividual;
    protected final T target;

    protected PropertyMemberBase(P property,Individual sourceIndividual,T target) {
        this.property=property;
        this.sourceIndividual=sourceIndividual;
        this.target=target;
    }

    protected abstract String keyword();

    protected abstract int hashOffset();

    /**
     * Appends a space and the target.
     */
    protected abstract void appendTarget(StringBuffer buffer,Namespaces namespaces);

    public Individual getSourceIndividual() {
        return sourceIndividual;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,keyword());
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,sourceIndividual);
        appendTarget(buffer,namespaces);
        buffer.append(']');
    }

    public int hashCodeValue() {
        return (property.hashCode()*31+sourceIndividual.hashCode())*31+target.hashCode()+hashOffset();
    }

    public boolean sameAs(Element element) {
        PropertyMemberBase<?,?> other=(PropertyMemberBase<?,?>)element;
        return property.equals(other.property) && sourceIndividual.equals(other.sourceIndividual) && target.equals(other.target);
    }
}
