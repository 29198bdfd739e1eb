package org.semanticweb.kaon2.apicore.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;

/**
 * Common part of the axioms about a set of descriptions, properties or individuals: <code>[keyword e1 ... en]</code>.
 *
 * @param <E> the type of the elements
 */
public abstract class SetAxiomBase<E> extends AxiomBase {
    private static final long serialVersionUID=5702981346617790425L;

    protected final Set<E> elements;

    protected SetAxiomBase(Set<E> elements) {
        this.elements=elements;
    }

    protected abstract String keyword();

    protected abstract int hashOffset();

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,keyword());
        BracketSyntax.appendAll(buffer,namespaces,elements);
        buffer.append(']');
    }

    public int hashCodeValue() {
        return elements.hashCode()+hashOffset();
    }

    public boolean sameAs(Element element) {
        return elements.equals(((SetAxiomBase<?>)element).elements);
    }
}
