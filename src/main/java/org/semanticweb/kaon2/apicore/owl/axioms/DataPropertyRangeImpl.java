/*
 * Models the range axiom of a data property. It stores the property and a data range as the first
 * and second parts of a pair axiom. Instances made by create, and instances restored by
 * readResolve, both pass through one static InternPool. parse reads the keyword, then a data
 * property, then a data range, and leaves the closing bracket for its caller. The manager's
 * factory, not create, produces the returned axiom.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The range of a data property: <code>[dataPropertyRange DataPropertyExpression DataRange]</code>.
 */
public class DataPropertyRangeImpl extends PairAxiomBase<DataPropertyExpression,DataRange> implements DataPropertyRange {
    private static final long serialVersionUID=-3772920178464281519L;

    protected DataPropertyRangeImpl(DataPropertyExpression property,DataRange range) {
        super(property,range);
    }

    public DataPropertyExpression getDataProperty() {
        return first;
    }

    public DataRange getRange() {
        return second;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // A per-class offset handed to the pair base, 5 here, set apart from the other axiom
        // classes in this group.
        return 5;
    }

    protected static final InternPool<DataPropertyRangeImpl> cache=new InternPool<DataPropertyRangeImpl>();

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
        // The second part is read as a data range, not as a description as in dataPropertyDomain,
        // even though both axioms start with a data property.
        DataRange range=BracketSyntax.parseDataRange(tokenizer,namespaces);
        return KAON2Manager.factory().dataPropertyRange(property,range);
    }

    public static final String KEYWORD="dataPropertyRange";
}
