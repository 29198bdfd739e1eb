package com.galvaro.apibase.logic;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/*
 * A TermFormula is a formula that is backed by a term.
 * The term also serves as the axiom id of the formula.
 */
@SuppressWarnings("serial")
abstract public class TermFormula implements Formula, Serializable {
    
    protected Term term;
    
    /*
     * Creates a term-based formula from the given term.
     */
    public TermFormula(Term term) {
        this.term=term;
    }

    /*
     * The term representation of this formula.
     */
    public Term getTerm() { return term; }
    
    /*
     * Free variables, collected into a new ordered set.
     */
    public Set<Variable> getFreeVariables() {
        LinkedHashSet<Variable> set=new LinkedHashSet<Variable>();
        getFreeVariables(set);
        return set;
    }

    /*
     * Printing with a fresh namespace set.
     */
    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,new Namespaces());
        return buffer.toString();
    }
    
    /*
     * The axiom id is the backing term.
     */
    public Object getAxiomID() {
        return getTerm();
    }

}
