/*
 * The shared base of the formula classes. It holds the axiom id and caches the content hash.
 * Equality first compares class, then hash, then the subclass's sameContent, so a mismatch is
 * usually found cheaply. It also provides array helpers the subclasses use for hashing, comparing,
 * substitution and the three normal-form conversions. Subclasses supply computeHashCode,
 * sameContent and computeNNF, and printing goes through a SquaredBracketFormatter visitor.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Common part of the immutable formula implementations: the axiom id, content equality through the
 * {@link Element} contract, free variables and printing in bracket syntax.
 */
public abstract class AbstractFormula implements Formula, Element, Serializable {
    private static final long serialVersionUID=-3630462874625310468L;

    protected final Object axiomID;
    /**
     * Zero means not yet computed. Being transient, it is zero again after deserialisation, so the
     * hash is computed afresh on first use.
     */
    protected transient int hashValue;

    protected AbstractFormula(Object axiomID) {
        this.axiomID=axiomID;
    }

    public Object getAxiomID() {
        return axiomID;
    }

    /**
     * Collects into an insertion-ordered set, so variables come out in the order the subclass
     * visits them.
     */
    public Set<Variable> getFreeVariables() {
        Set<Variable> result=new LinkedHashSet<Variable>();
        getFreeVariables(result);
        return result;
    }

    public boolean isClosed() {
        // Builds the whole free-variable set just to test it for emptiness.
        return getFreeVariables().isEmpty();
    }

    public Formula getNNF() {
        // Formulas already in NNF are returned as they are; only others pay for computeNNF.
        return isInNNF() ? this : computeNNF();
    }

    /**
     * Computes the negation normal form of a formula that is not in it.
     */
    protected abstract Formula computeNNF();

    /**
     * The content hash without the cache.
     */
    protected abstract int computeHashCode();

    public int hashCodeValue() {
        int result=hashValue;
        if (result==0) {
            // The axiom id is part of the hash, so equal content with different ids usually hashes
            // apart. A computed 0 is turned into 1; otherwise a true hash of 0 would be recomputed
            // on every call.
            result=computeHashCode()*31+(axiomID==null ? 0 : axiomID.hashCode());
            if (result==0)
                result=1;
            hashValue=result;
        }
        return result;
    }

    public int hashCode() {
        return hashCodeValue();
    }

    public boolean equals(Object that) {
        if (this==that)
            return true;
        // Exact class match, so a subclass instance never equals its parent's instance even with
        // the same content.
        if (that==null || that.getClass()!=getClass())
            return false;
        AbstractFormula other=(AbstractFormula)that;
        // Different hashes rule out equality before the deeper sameAs comparison.
        return hashCodeValue()==other.hashCodeValue() && sameAs(other);
    }

    public boolean sameAs(Element element) {
        AbstractFormula other=(AbstractFormula)element;
        // Ids are compared null-safely through same, and then the content is compared.
        return same(axiomID,other.axiomID) && sameContent(other);
    }

    /**
     * Compares the content (without the axiom id) with a formula of the same class.
     */
    protected abstract boolean sameContent(AbstractFormula other);

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer,namespaces));
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    protected static boolean same(Object first,Object second) {
        // Two nulls are the same; a null and a non-null are not.
        return first==second || (first!=null && first.equals(second));
    }

    protected static boolean sameArrays(Object[] first,Object[] second) {
        if (first.length!=second.length)
            return false;
        for (int index=0;index<first.length;index++)
            if (!same(first[index],second[index]))
                return false;
        return true;
    }

    protected static int arrayHash(Object[] objects) {
        // Starts from the length, then folds in each element with 31, with null counting as 0. For
        // hashes 1 and 2: 2*31+1=63, then 63*31+2=1955.
        int result=objects.length;
        for (Object object : objects)
            result=result*31+(object==null ? 0 : object.hashCode());
        return result;
    }

    /**
     * Each helper below returns a new array or list in the same order as the input, and does not
     * change the input.
     */
    protected static Formula[] apply(Formula[] formulas,Map<Variable,Term> substitution) {
        Formula[] result=new Formula[formulas.length];
        for (int index=0;index<formulas.length;index++)
            result[index]=formulas[index].apply(substitution);
        return result;
    }

    protected static List<Formula> nnf(Formula[] formulas) {
        List<Formula> result=new ArrayList<Formula>(formulas.length);
        for (Formula formula : formulas)
            result.add(formula.getNNF());
        return result;
    }

    protected static List<Formula> classicalComplements(Formula[] formulas) {
        List<Formula> result=new ArrayList<Formula>(formulas.length);
        for (Formula formula : formulas)
            result.add(formula.getClassicalComplementNNF());
        return result;
    }

    protected static List<Formula> defaultComplements(Formula[] formulas) {
        List<Formula> result=new ArrayList<Formula>(formulas.length);
        for (Formula formula : formulas)
            result.add(formula.getDefaultComplementNNF());
        return result;
    }

    protected static boolean allInNNF(Formula[] formulas) {
        for (Formula formula : formulas)
            if (!formula.isInNNF())
                return false;
        return true;
    }

    protected static boolean allGround(Formula[] formulas) {
        for (Formula formula : formulas)
            if (!formula.isGround())
                return false;
        return true;
    }
}
