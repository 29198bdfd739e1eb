package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The domain of a data property: <code>[dataPropertyDomain DataPropertyExpression Description]</code>.
 */
public class DataPropertyDomainImpl extends AxiomBase implements DataPropertyDomain {
    private static final long serialVersionUID=-1108842277530126384L;

    protected final DataPropertyExpression property;
    protected final Description domain;

    protected DataPropertyDomainImpl(DataPropertyExpression property,Description domain) {
        this.property=property;
        this.domain=domain;
    }

    public DataPropertyExpression getDataProperty() {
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

    protected static final InternPool<DataPropertyDomainImpl> cache=new InternPool<DataPropertyDomainImpl>();

    public int hashCodeValue() {
        return property.hashCode()*31+domain.hashCode()+3;
    }

    public boolean sameAs(Element element) {
        DataPropertyDomainImpl other=(DataPropertyDomainImpl)element;
        return property.equals(other.property) && domain.equals(other.domain);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataPropertyDomainImpl create(DataPropertyExpression property,Description domain) {
        return cache.intern(new DataPropertyDomainImpl(property,domain));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DataPropertyDomain parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        Description domain=DescriptionBase.parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().dataPropertyDomain(property,domain);
    }

    public static final String KEYWORD="dataPropertyDomain";
}
