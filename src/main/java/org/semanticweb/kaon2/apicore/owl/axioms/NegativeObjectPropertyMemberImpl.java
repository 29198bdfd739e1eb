package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The statement that two individuals are not related by an object property: <code>[negativeObjectPropertyMember ObjectPropertyExpression Individual Individual]</code>.
 */
public class NegativeObjectPropertyMemberImpl extends AxiomBase implements NegativeObjectPropertyMember {
    private static final long serialVersionUID=909347727104283256L;

    protected final ObjectPropertyExpression property;
    protected final Individual sourceIndividual;
    protected final Individual targetIndividual;

    protected NegativeObjectPropertyMemberImpl(ObjectPropertyExpression property,Individual sourceIndividual,Individual targetIndividual) {
        this.property=property;
        this.sourceIndividual=sourceIndividual;
        this.targetIndividual=targetIndividual;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return property;
    }

    public Individual getSourceIndividual() {
        return sourceIndividual;
    }

    public Individual getTargetIndividual() {
        return targetIndividual;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,sourceIndividual);
        BracketSyntax.append(buffer,namespaces,targetIndividual);
        buffer.append(']');
    }

    protected static final InternPool<NegativeObjectPropertyMemberImpl> cache=new InternPool<NegativeObjectPropertyMemberImpl>();

    public int hashCodeValue() {
        return (property.hashCode()*31+sourceIndividual.hashCode())*31+targetIndividual.hashCode()+18;
    }

    public boolean sameAs(Element element) {
        NegativeObjectPropertyMemberImpl other=(NegativeObjectPropertyMemberImpl)element;
        return property.equals(other.property) && sourceIndividual.equals(other.sourceIndividual) && targetIndividual.equals(other.targetIndividual);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static NegativeObjectPropertyMemberImpl create(ObjectPropertyExpression property,Individual sourceIndividual,Individual targetIndividual) {
        return cache.intern(new NegativeObjectPropertyMemberImpl(property,sourceIndividual,targetIndividual));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static NegativeObjectPropertyMember parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        Individual sourceIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        Individual targetIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        return create(property,sourceIndividual,targetIndividual);
    }

    public static final String KEYWORD="negativeObjectPropertyMember";
}
