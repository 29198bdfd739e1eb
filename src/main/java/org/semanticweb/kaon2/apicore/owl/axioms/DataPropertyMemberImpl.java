package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The data property value of an individual: <code>[dataPropertyMember DataPropertyExpression Individual Constant]</code>.
 */
public class DataPropertyMemberImpl extends AxiomBase implements DataPropertyMember {
    private static final long serialVersionUID=6640371946105129010L;

    protected final DataPropertyExpression property;
    protected final Individual sourceIndividual;
    protected final Constant targetValue;

    protected DataPropertyMemberImpl(DataPropertyExpression property,Individual sourceIndividual,Constant targetValue) {
        this.property=property;
        this.sourceIndividual=sourceIndividual;
        this.targetValue=targetValue;
    }

    public DataPropertyExpression getDataProperty() {
        return property;
    }

    public Individual getSourceIndividual() {
        return sourceIndividual;
    }

    public Constant getTargetValue() {
        return targetValue;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.open(buffer,KEYWORD);
        BracketSyntax.append(buffer,namespaces,property);
        BracketSyntax.append(buffer,namespaces,sourceIndividual);
        BracketSyntax.appendConstant(buffer,namespaces,targetValue);
        buffer.append(']');
    }

    protected static final InternPool<DataPropertyMemberImpl> cache=new InternPool<DataPropertyMemberImpl>();

    public int hashCodeValue() {
        return (property.hashCode()*31+sourceIndividual.hashCode())*31+targetValue.hashCode()+4;
    }

    public boolean sameAs(Element element) {
        DataPropertyMemberImpl other=(DataPropertyMemberImpl)element;
        return property.equals(other.property) && sourceIndividual.equals(other.sourceIndividual) && targetValue.equals(other.targetValue);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataPropertyMemberImpl create(DataPropertyExpression property,Individual sourceIndividual,Constant targetValue) {
        return cache.intern(new DataPropertyMemberImpl(property,sourceIndividual,targetValue));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DataPropertyMember parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        Individual sourceIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        Constant targetValue=BracketSyntax.parseConstant(tokenizer,namespaces);
        return KAON2Manager.factory().dataPropertyMember(property,sourceIndividual,targetValue);
    }

    public static final String KEYWORD="dataPropertyMember";
}
