package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;
import org.semanticweb.kaon2.util.collections.Sets;

/**
 * The pairwise disjointness of object properties: <code>[disjointObjectProperties ObjectPropertyExpression...]</code>.
 */
public class DisjointObjectPropertiesImpl extends AxiomBase implements DisjointObjectProperties {
    private static final long serialVersionUID=3211290836755124410L;

    protected final Set<ObjectPropertyExpression> objectProperties;

    protected DisjointObjectPropertiesImpl(Set<ObjectPropertyExpression> objectProperties) {
        this.objectProperties=objectProperties;
    }

    public Set<ObjectPropertyExpression> getObjectProperties() {
        return objectProperties;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.appendAll(buffer,namespaces,objectProperties);
        buffer.append(']');
    }

    protected static final InternPool<DisjointObjectPropertiesImpl> cache=new InternPool<DisjointObjectPropertiesImpl>();

    public int hashCodeValue() {
        return objectProperties.hashCode()+10;
    }

    public boolean sameAs(Element element) {
        DisjointObjectPropertiesImpl other=(DisjointObjectPropertiesImpl)element;
        return objectProperties.equals(other.objectProperties);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DisjointObjectPropertiesImpl create(Collection<ObjectPropertyExpression> objectProperties) {
        return cache.intern(new DisjointObjectPropertiesImpl(Sets.setOf(objectProperties)));
    }

    public static DisjointObjectPropertiesImpl create(ObjectPropertyExpression... objectProperties) {
        return cache.intern(new DisjointObjectPropertiesImpl(Sets.arraySetOf(objectProperties)));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DisjointObjectProperties parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        Set<ObjectPropertyExpression> objectProperties=new LinkedHashSet<ObjectPropertyExpression>();
        while (tokenizer.ttype!=']')
            objectProperties.add(PropertyExpression.parse(tokenizer,namespaces));
        return create(objectProperties);
    }

    public static final String KEYWORD="disjointObjectProperties";
}
