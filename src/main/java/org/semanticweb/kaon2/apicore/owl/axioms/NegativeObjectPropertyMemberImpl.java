/*
 * Represents the statement that two individuals are not related by a given object property.
 * PropertyMemberBase stores the property, the source and the target and handles the shared work.
 * This class supplies the keyword, the hash offset and appendTarget, which prints the target as an
 * ordinary element. Instances come from create, from parse, or from deserialization, and create
 * and readResolve both go through the class's static intern pool.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;
import org.semanticweb.kaon2.apicore.owl.elements.PropertyExpression;

/**
 * The statement that two individuals are not related by an object property: <code>[negativeObjectPropertyMember ObjectPropertyExpression Individual Individual]</code>.
 */
public class NegativeObjectPropertyMemberImpl extends PropertyMemberBase<ObjectPropertyExpression,Individual> implements NegativeObjectPropertyMember {
    private static final long serialVersionUID=909347727104283256L;

    /**
     * Source and target are both individuals, but their roles differ, so swapping them gives a
     * different statement.
     */
    protected NegativeObjectPropertyMemberImpl(ObjectPropertyExpression property,Individual sourceIndividual,Individual targetIndividual) {
        super(property,sourceIndividual,targetIndividual);
    }

    /**
     * Returns the base-class property field, typed as an object property expression.
     */
    public ObjectPropertyExpression getObjectProperty() {
        return property;
    }

    /**
     * Returns the base-class target field, which for this kind is an Individual.
     */
    public Individual getTargetIndividual() {
        return target;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    /**
     * Per-kind hash constant; 18 is unique among the axiom classes alongside, whose offsets span 8
     * to 18.
     */
    protected int hashOffset() {
        return 18;
    }

    /**
     * Hook the base class calls for the last item. The target is an individual, so the general
     * element writer is used instead of appendConstant.
     */
    protected void appendTarget(StringBuffer buffer,Namespaces namespaces) {
        BracketSyntax.append(buffer,namespaces,target);
    }

    /**
     * Pool for this kind, shared by create and readResolve.
     */
    protected static final InternPool<NegativeObjectPropertyMemberImpl> cache=new InternPool<NegativeObjectPropertyMemberImpl>();

    /**
     * Called by Java serialization after reading; the pool's result replaces the copy.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    /**
     * Builds the triple in property, source, target order and interns it.
     */
    public static NegativeObjectPropertyMemberImpl create(ObjectPropertyExpression property,Individual sourceIndividual,Individual targetIndividual) {
        return cache.intern(new NegativeObjectPropertyMemberImpl(property,sourceIndividual,targetIndividual));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static NegativeObjectPropertyMember parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        // The property is read by PropertyExpression.parse, the reader used by the other
        // object-property axioms.
        ObjectPropertyExpression property=PropertyExpression.parse(tokenizer,namespaces);
        // Two individuals follow the property: the source first, then the target, in the order the
        // fields print.
        Individual sourceIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        Individual targetIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        // Interns directly through create rather than the manager factory.
        return create(property,sourceIndividual,targetIndividual);
    }

    public static final String KEYWORD="negativeObjectPropertyMember";
}
