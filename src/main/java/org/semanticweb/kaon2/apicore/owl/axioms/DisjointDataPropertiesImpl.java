package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The pairwise disjointness of data properties: <code>[disjointDataProperties DataPropertyExpression...]</code>.
 */
public class DisjointDataPropertiesImpl extends AxiomBase implements DisjointDataProperties {
    private static final long serialVersionUID=-8430085549313217690L;

    protected final Set<DataPropertyExpression> dataProperties;

    protected DisjointDataPropertiesImpl(Set<DataPropertyExpression> dataProperties) {
        this.dataProperties=dataProperties;
    }

    public Set<DataPropertyExpression> getDataProperties() {
        return dataProperties;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.appendAll(buffer,namespaces,dataProperties);
        buffer.append(']');
    }

    protected static final InternPool<DisjointDataPropertiesImpl> cache=new InternPool<DisjointDataPropertiesImpl>();

    public int hashCodeValue() {
        return dataProperties.hashCode()+9;
    }

    public boolean sameAs(Element element) {
        DisjointDataPropertiesImpl other=(DisjointDataPropertiesImpl)element;
        return dataProperties.equals(other.dataProperties);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DisjointDataPropertiesImpl create(Collection<DataPropertyExpression> dataProperties) {
        return cache.intern(new DisjointDataPropertiesImpl(Sets.setOf(dataProperties)));
    }

    public static DisjointDataPropertiesImpl create(DataPropertyExpression... dataProperties) {
        return cache.intern(new DisjointDataPropertiesImpl(Sets.arraySetOf(dataProperties)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DisjointDataProperties parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        Set<DataPropertyExpression> dataProperties=new LinkedHashSet<DataPropertyExpression>();
        while (tokenizer.ttype!=']')
            dataProperties.add(BracketSyntax.parseDataProperty(tokenizer,namespaces));
        return create(dataProperties);
    }

    public static final String KEYWORD="disjointDataProperties";
}
