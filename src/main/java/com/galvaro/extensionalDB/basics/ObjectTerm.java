package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.util.TermUtilities;

import java.util.BitSet;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/** Term which can hold a Java object.
 *
 */
public class ObjectTerm extends ConstantTerm implements MatchableTerm {
	protected Object payload;
	protected boolean finished = false;
	
	public ObjectTerm(Object value) {
		this(value, true);
	}
	public ObjectTerm(Object value, boolean internal) {
		super(value, internal);
		payload = null;
	}
	
	
	/** Marks this term as finished.
	 * 
	 * @see com.galvaro.extensionalDB.basics.MatchableTerm#markFinished()
	 */
	public void markFinished() {
		finished = true;
	}
	
	/** Returns -1
	 * 
	 * @see com.galvaro.extensionalDB.basics.MatchableTerm#arity()
	 */
	public int arity() {
		return -1;
	}

	/** Returns whether markFinished() was called.
	 * 
	 * @see com.galvaro.extensionalDB.basics.MatchableTerm#isFinished()
	 */
	public boolean isFinished() {
		return finished;
	}

	/** Does nothing for this term (Variables only)
	 * 
	 * @see com.galvaro.extensionalDB.basics.MatchableTerm#setPositions(int[])
	 */
	public void setPositions(int[] m) {
	}

	/** Always true for this term (Variables only)
	 * 
	 * @see com.galvaro.extensionalDB.basics.MatchableTerm#matchesBitSet(java.util.BitSet)
	 */
	public boolean matchesBitSet(BitSet b) {
		return true;
	}

	/** If this is identical to t then it returns true, otherwise
	 * it calls the unify method of t which may result in a true or also in a false result.
	 * 
	 * @see com.galvaro.extensionalDB.basics.MatchableTerm#unify(org.semanticweb.kaon2.api.logic.Term, java.util.Map)
	 */
	public boolean unify(Term t, Map<Variable, Term> subst) {
		if (this == t) {
			return true;
		}
		if (t instanceof Variable) {
			return ((MatchableTerm) t).unify(this, subst);
		}
		if (t == null) {
			return true;
		} else {
			return false;
		}
	}

	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#containsTerm(Term[], Term)
	 */
	public boolean containsTerm(Term[] t, Term x) {
		if (this == x) {
			return true;
		}
		return false;
	}

	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#containsTermIn(Term, Term[])
	 */
	public boolean containsTermIn(Term key, Term[] searchIn) {
		if (this == key) {
			return true;
		}
		return false;
	}

	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#instantiate(Term[], boolean)
	 */
	public Term instantiate(Term[] t, boolean useNRowProjection) {
		return instantiateWithFlags(t, useNRowProjection, true);
	}
	
	/** Provides two flags for finer control
	 * 
	 * @param terms
	 * @param useNRowProjection
	 * @param canChangePositions influences Variable - This can only change the positions in terms, not this itself.
	 * @return
	 */
	public Term instantiateWithFlags(Term[] terms, boolean useNRowProjection, boolean canChangePositions) {
		if (useNRowProjection) {
			if (code < terms.length && terms[code] != null) {
				return terms[code];
			}
		}
		return this;
	}

	/** Works like instantiateWithFlags but for Object sets.
	 * 
	 * @param values				null values mean that no replacement will take place
	 * @param useNRowProjection		true means replacements will be done, false means this is simply returned
	 * @param canChangePositions	influences Variables
	 * @return						Possibly the instantiated term as a new term object
	 */
	public Term instantiateValues(Object[] values, boolean useNRowProjection, boolean canChangePositions) {
		if (useNRowProjection) {
			if (code < values.length && values[code] != null) {
				return (Term) values[code];
			}
		}
		return this;
	}

	
	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#projectOnto(Term[], BitSet)
	 */
	public Term projectOnto(Term[] q, BitSet active) {
		return this;
	}

	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#applySubstitution(java.util.Map)
	 */
	public Term applySubstitution(Map<Variable, Term> substitution) {
		return this;
	}

	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#rebind(Term[])
	 */
	public Term rebind(Term[] a) {
		return instantiate(a, false);
	}

	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#setValue(java.lang.Object)
	 */
	public void setValue(Object payload) { 
		this.payload = payload;
	}

	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#getValue2()
	 */
	public Object getValue2() {
		return payload;
	}

	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#getVariableSet()
	 */
	public BitSet getVariableSet() {
		return TermUtilities.getVariablePositions(this);
	}
	
	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#substitute(java.util.Map)
	 */
	public Term substitute(Map<String, Variable> subst) {
		return this;
	}
	
	/** @see com.galvaro.extensionalDB.basics.MatchableTerm#substituteWithIndices(java.util.Map, java.util.Map)
	 */
	public Term substituteWithIndices(Map<String, Variable> subst, Map<String, Integer> indices) {
		return this;
	}
	
	public static Constant internConstant(Object constant) {
		if (constant instanceof Individual) {
			return (Individual) constant;
		}
		return wrapObject(constant);
	}
	
	public static ConstantTerm wrapObject(Object term) {
		if (term == null) {
			return nullConstant;
		}
		synchronized (constants) {
			ConstantTerm r = constants.get(term);			
			if (r == null) {
				r = new ObjectTerm(term, true);
				constants.put(term, r);
			}
			return r;
		}
	}
	
	private static final long serialVersionUID = 1238544024323933104L;

}
