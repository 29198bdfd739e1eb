package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The domain of an object property: <code>[objectPropertyDomain ObjectPropertyExpression Description]</code>.
 */
public class ObjectPropertyDomainImpl extends AxiomBase implements ObjectPropertyDomain {
    private static final long serialVersionUID=6185549020360018343L;

    protected final ObjectPropertyExpression property;
    protected final Description domain;

    protected ObjectPropertyDomainImpl(ObjectPropertyExpression property,Description domain) {
        this.property=property;
        this.domain=domain;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return property;
    }

    public Description getDomain() {
        return domain;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,domain);
        buffer.append(']');
    }

    protected static final InternPool<ObjectPropertyDomainImpl> cache=new InternPool<ObjectPropertyDomainImpl>();

    public int hashCodeValue() {
        return property.hashCode()*31+domain.hashCode()+20;
    }

    public boolean sameAs(Element element) {
        ObjectPropertyDomainImpl other=(ObjectPropertyDomainImpl)element;
        return property.equals(other.property) && domain.equals(other.domain);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ObjectPropertyDomainImpl create(ObjectPropertyExpression property,Description domain) {
        return cache.intern(new ObjectPropertyDomainImpl(property,domain));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static ObjectPropertyDomain parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        Description domain=DescriptionBase.parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().objectPropertyDomain(property,domain);
    }

    public static final String KEYWORD="objectPropertyDomain";
}
