package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The relation of two individuals by an object property: <code>[objectPropertyMember ObjectPropertyExpression Individual Individual]</code>.
 */
public class ObjectPropertyMemberImpl extends AxiomBase implements ObjectPropertyMember {
    private static final long serialVersionUID=-1837711340599087042L;

    protected final ObjectPropertyExpression property;
    protected final Individual sourceIndividual;
    protected final Individual targetIndividual;

    protected ObjectPropertyMemberImpl(ObjectPropertyExpression property,Individual sourceIndividual,Individual targetIndividual) {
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

    protected static final InternPool<ObjectPropertyMemberImpl> cache=new InternPool<ObjectPropertyMemberImpl>();

    public int hashCodeValue() {
        return (property.hashCode()*31+sourceIndividual.hashCode())*31+targetIndividual.hashCode()+21;
    }

    public boolean sameAs(Element element) {
        ObjectPropertyMemberImpl other=(ObjectPropertyMemberImpl)element;
        return property.equals(other.property) && sourceIndividual.equals(other.sourceIndividual) && targetIndividual.equals(other.targetIndividual);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ObjectPropertyMemberImpl create(ObjectPropertyExpression property,Individual sourceIndividual,Individual targetIndividual) {
        return cache.intern(new ObjectPropertyMemberImpl(property,sourceIndividual,targetIndividual));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static ObjectPropertyMember parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        Individual sourceIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        Individual targetIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        return KAON2Manager.factory().objectPropertyMember(property,sourceIndividual,targetIndividual);
    }

    public static final String KEYWORD="objectPropertyMember";
}
