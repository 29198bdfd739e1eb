/*
 * Models the domain axiom of a data property. It stores the property and the domain description as
 * the first and second parts of a pair axiom. Instances made by create, and instances restored by
 * readResolve, both pass through one static InternPool, so equal domain axioms can share one
 * object. parse reads the keyword, a data property and a description in that order, then asks the
 * manager's factory to build the axiom.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The domain of a data property: <code>[dataPropertyDomain DataPropertyExpression Description]</code>.
 */
public class DataPropertyDomainImpl extends PairAxiomBase<DataPropertyExpression,Description> implements DataPropertyDomain {
    private static final long serialVersionUID=-1108842277530126384L;

    protected DataPropertyDomainImpl(DataPropertyExpression property,Description domain) {
        super(property,domain);
    }

    public DataPropertyExpression getDataProperty() {
        return first;
    }

    public Description getDomain() {
        return second;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // A per-class offset handed to the pair base. It is 3 here, set apart from the 1, 2, 4, 5
        // and 7 used by the sibling axiom classes.
        return 3;
    }

    protected static final InternPool<DataPropertyDomainImpl> cache=new InternPool<DataPropertyDomainImpl>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataPropertyDomainImpl create(DataPropertyExpression property,Description domain) {
        // A new object is built and passed to the pool, and the pool's result is returned, which
        // may be an earlier equal instance.
        return cache.intern(new DataPropertyDomainImpl(property,domain));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DataPropertyDomain parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // The property must come first and the description second; swapping them in the text makes
        // the property parser meet a description.
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        Description domain=DescriptionBase.parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().dataPropertyDomain(property,domain);
    }

    public static final String KEYWORD="dataPropertyDomain";
}
