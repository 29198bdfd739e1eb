/*
 * Contract for terms that, on top of ITerm, work with variable bit sets and unify into a
 * Variable-to-Term map. They also substitute through maps keyed by String and instantiate from
 * Term or Object arrays. Only method signatures are given here, so how the rebind and shallow
 * flags, positions and arity behave is up to each implementation.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.internalapi.logic.ITerm;

import java.util.BitSet;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * 
 * Adds matching, instantiation and substitution operations to terms.
 * 
 */

public interface MatchableTerm  extends ITerm {
    public boolean matchesBitSet(BitSet set);
    public boolean unify(Term b, Map<Variable, Term> substitution);
    public boolean containsTerm(Term t[], Term t1);
    public boolean containsTermIn(Term t, Term t1[]);
    public void setPositions(int pos[]);
    public Term substitute(Map<String, Variable> backwardMapping);
    public Term substituteWithIndices(Map<String, Variable> mapping1, Map<String, Integer> mapping2);
    public int arity();
    public BitSet getVariableSet();
    public Term instantiate(Term inst[], boolean shallow);
    public Term instantiateWithFlags(Term inst[], boolean rebind, boolean shallow);
    public Term instantiateValues(Object o[], boolean rebind, boolean shallow);
    public Term rebind(Term inst[]);
    public Term projectOnto(Term inst[], BitSet varSet);
    public Term applySubstitution(Map<Variable, Term> substitution);
    public void setValue(Object newValue);
    public Object getValue2();
}
