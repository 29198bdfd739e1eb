/*
 * Models a data property value of an individual: a property, a source individual and a constant
 * target, all held by PropertyMemberBase. Unlike the pair axioms, this class overrides
 * appendTarget, so the target is printed as a constant. Instances made by create, and instances
 * restored by readResolve, both pass through one static InternPool. parse reads the keyword, the
 * property, the source individual and the constant in the printed order, then asks the manager's
 * factory to build the axiom.
 */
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
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.owl.elements.BracketSyntax;
import org.semanticweb.kaon2.apicore.owl.elements.DescriptionBase;

/**
 * The data property value of an individual: <code>[dataPropertyMember DataPropertyExpression Individual Constant]</code>.
 */
public class DataPropertyMemberImpl extends PropertyMemberBase<DataPropertyExpression,Constant> implements DataPropertyMember {
    private static final long serialVersionUID=6640371946105129010L;

    protected DataPropertyMemberImpl(DataPropertyExpression property,Individual sourceIndividual,Constant targetValue) {
        super(property,sourceIndividual,targetValue);
    }

    public DataPropertyExpression getDataProperty() {
        return property;
    }

    public Constant getTargetValue() {
        return target;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected String keyword() {
        return KEYWORD;
    }

    protected int hashOffset() {
        // A per-class offset handed to the member base, 4 in this group of axiom classes.
        return 4;
    }

    protected void appendTarget(StringBuffer buffer,Namespaces namespaces) {
        // The target is a constant rather than an individual, so it is written through
        // appendConstant instead of in the individual's bracket form.
        BracketSyntax.appendConstant(buffer,namespaces,target);
    }

    protected static final InternPool<DataPropertyMemberImpl> cache=new InternPool<DataPropertyMemberImpl>();

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static DataPropertyMemberImpl create(DataPropertyExpression property,Individual sourceIndividual,Constant targetValue) {
        // Passes the new object to the shared pool and returns the pool's result, which may be an
        // earlier equal axiom.
        return cache.intern(new DataPropertyMemberImpl(property,sourceIndividual,targetValue));
    }

    /**
     * Parses the axiom from its keyword (the current token) up to the closing bracket, which is not consumed.
     */
    public static DataPropertyMember parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.consumeToken(tokenizer);
        DataPropertyExpression property=BracketSyntax.parseDataProperty(tokenizer,namespaces);
        Individual sourceIndividual=BracketSyntax.parseIndividual(tokenizer,namespaces);
        // The constant is read last, after the source individual, the same order in which the
        // axiom is written.
        Constant targetValue=BracketSyntax.parseConstant(tokenizer,namespaces);
        return KAON2Manager.factory().dataPropertyMember(property,sourceIndividual,targetValue);
    }

    public static final String KEYWORD="dataPropertyMember";
}
