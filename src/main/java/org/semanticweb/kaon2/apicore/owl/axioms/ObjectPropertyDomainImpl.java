/*
 * Represents the domain axiom of an object property as a pair of the property expression and a
 * description, interns its instances and reads its bracket form.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The domain of an object property: <code>[objectPropertyDomain ObjectPropertyExpression Description]</code>.
 */
public class ObjectPropertyDomainImpl extends PairAxiomBase<ObjectPropertyExpression,Description> implements ObjectPropertyDomain {
    private static final long serialVersionUID=6185549020360018343L;

    protected ObjectPropertyDomainImpl(ObjectPropertyExpression property,Description domain) {
        // The property becomes first and the domain second, so toString prints them in that order
        // and parse reads them in the same order.
        super(property,domain);
    }

    public ObjectPropertyExpression getObjectProperty() {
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
        // Offset 20 keeps a domain axiom's hash apart from a range axiom on the same property and
        // description, which uses 22 with the same pair formula.
        return 20;
    }

    /**
     * Shared by create and readResolve, so both paths to an instance go through the same pool.
     */
    protected static final InternPool<ObjectPropertyDomainImpl> cache=new InternPool<ObjectPropertyDomainImpl>();

    protected Object readResolve() {
        // Runs after deserialization; the pooled object that comes back replaces the freshly read
        // one.
        return cache.intern(this);
    }

    public static ObjectPropertyDomainImpl create(ObjectPropertyExpression property,Description domain) {
        return cache.intern(new ObjectPropertyDomainImpl(property,domain));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static ObjectPropertyDomain parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword; for [objectPropertyDomain p C] the next two calls read p as the
        // property and C as the domain, and they stop before ']'.
        DescriptionBase.consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        Description domain=DescriptionBase.parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().objectPropertyDomain(property,domain);
    }

    public static final String KEYWORD="objectPropertyDomain";
}
