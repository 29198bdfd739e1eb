/*
 * Shared state and behaviour of the data restrictions that apply a list of data properties to one
 * data range. Subclasses supply the keyword for rendering and a multiplier that keeps their hashes
 * apart. Equality needs the same range object and equal property lists.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.util.List;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.apicore.Element;

/**
 * Common part of the data restrictions <code>[dataAll p1 ... pn range]</code> and <code>[dataSome p1 ... pn range]</code>.
 */
public abstract class DataQuantifierDescription extends LeafDescription {
    private static final long serialVersionUID=-3187650928415730276L;

    protected final DataRange range;
    protected final List<DataPropertyExpression> properties;

    protected DataQuantifierDescription(DataRange range,List<DataPropertyExpression> properties) {
        this.range=range;
        this.properties=properties;
    }

    protected abstract String keyword();

    protected abstract int hashFactor();

    public DataRange getDataRange() {
        return range;
    }

    public List<DataPropertyExpression> getDataProperties() {
        return properties;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,keyword());
        // All properties come first and the range comes last, in that order.
        BracketSyntax.appendAll(buffer,namespaces,properties);
        BracketSyntax.append(buffer,namespaces,range);
        buffer.append(']');
    }

    public int hashCodeValue() {
        // The subclass multiplier scales the range hash. With range hash 2 and multiplier 19, the
        // result is 38 plus the list hash.
        return range.hashCode()*hashFactor()+properties.hashCode();
    }

    public boolean sameAs(Element element) {
        DataQuantifierDescription other=(DataQuantifierDescription)element;
        // The range is compared by identity. List equality depends on order, so [p q] and [q p]
        // differ.
        return range==other.range && properties.equals(other.properties);
    }
}
