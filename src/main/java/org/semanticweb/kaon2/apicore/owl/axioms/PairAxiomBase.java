package org.semanticweb.kaon2.apicore.owl.axioms;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;

/**
 * Common part of the axioms about two objects: <code>[keyword first second]</code>.
 *
 * @param <A> the type of the first object
 * @param <B> the type of the second object
 */
public abstract class PairAxiomBase<A,B> extends AxiomBase {
    private static final long serialVersionUID=-1461572093381204668L;

    protected final A first;
    protected final B second;

    protected PairAxiomBase(A first,B second) {
        this.first=first;
        this.second=second;
    }

    protected abstract String keyword();

    protected abstract int hashOffset();

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,keyword());
        BracketSyntax.append(buffer,namespaces,first);
        BracketSyntax.append(buffer,namespaces,second);
        buffer.append(']');
    }

    public int hashCodeValue() {
        return first.hashCode()*31+second.hashCode()+hashOffset();
    }

    public boolean sameAs(Element element) {
        PairAxiomBase<?,?> other=(PairAxiomBase<?,?>)element;
        return first.equals(other.first) && second.equals(other.second);
    }
}
