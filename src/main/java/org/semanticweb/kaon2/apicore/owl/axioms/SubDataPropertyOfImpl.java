package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The subsumption of data properties: <code>[subDataPropertyOf DataPropertyExpression DataPropertyExpression]</code>.
 */
public class SubDataPropertyOfImpl extends AxiomBase implements SubDataPropertyOf {
    private static final long serialVersionUID=-2950437081656203908L;

    protected final DataPropertyExpression subDataProperty;
    protected final DataPropertyExpression superDataProperty;

    protected SubDataPropertyOfImpl(DataPropertyExpression subDataProperty,DataPropertyExpression superDataProperty) {
        this.subDataProperty=subDataProperty;
        this.superDataProperty=superDataProperty;
    }

    public DataPropertyExpression getSubDataProperty() {
        return subDataProperty;
    }

    public DataPropertyExpression getSuperDataProperty() {
        return superDataProperty;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,subDataProperty);
        BracketSyntax.append(buffer,namespaces,superDataProperty);
        buffer.append(']');
    }

    protected static final InternPool<SubDataPropertyOfImpl> cache=new InternPool<SubDataPropertyOfImpl>();

    public int hashCodeValue() {
        return subDataProperty.hashCode()*31+superDataProperty.hashCode()+25;
    }

    public boolean sameAs(Element element) {
        SubDataPropertyOfImpl other=(SubDataPropertyOfImpl)element;
        return subDataProperty.equals(other.subDataProperty) && superDataProperty.equals(other.superDataProperty);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static SubDataPropertyOfImpl create(DataPropertyExpression subDataProperty,DataPropertyExpression superDataProperty) {
        return cache.intern(new SubDataPropertyOfImpl(subDataProperty,superDataProperty));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static SubDataPropertyOf parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        DataPropertyExpression subDataProperty=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        DataPropertyExpression superDataProperty=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        return KAON2Manager.factory().subDataPropertyOf(subDataProperty,superDataProperty);
    }

    public static final String KEYWORD="subDataPropertyOf";
}
