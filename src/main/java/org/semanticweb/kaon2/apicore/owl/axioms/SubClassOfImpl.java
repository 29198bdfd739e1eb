package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The subsumption of descriptions: <code>[subClassOf Description Description]</code>.
 */
public class SubClassOfImpl extends AxiomBase implements SubClassOf {
    private static final long serialVersionUID=1246606309188570233L;

    protected final Description subDescription;
    protected final Description superDescription;

    protected SubClassOfImpl(Description subDescription,Description superDescription) {
        this.subDescription=subDescription;
        this.superDescription=superDescription;
    }

    public Description getSubDescription() {
        return subDescription;
    }

    public Description getSuperDescription() {
        return superDescription;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,subDescription);
        BracketSyntax.append(buffer,namespaces,superDescription);
        buffer.append(']');
    }

    protected static final InternPool<SubClassOfImpl> cache=new InternPool<SubClassOfImpl>();

    public int hashCodeValue() {
        return subDescription.hashCode()*31+superDescription.hashCode()+24;
    }

    public boolean sameAs(Element element) {
        SubClassOfImpl other=(SubClassOfImpl)element;
        return subDescription.equals(other.subDescription) && superDescription.equals(other.superDescription);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static SubClassOfImpl create(Description subDescription,Description superDescription) {
        return cache.intern(new SubClassOfImpl(subDescription,superDescription));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static SubClassOf parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        Description subDescription=DescriptionBase.parseDescription(tokenizer,namespaces);
        Description superDescription=DescriptionBase.parseDescription(tokenizer,namespaces);
        return KAON2Manager.factory().subClassOf(subDescription,superDescription);
    }

    public static final String KEYWORD="subClassOf";
}
