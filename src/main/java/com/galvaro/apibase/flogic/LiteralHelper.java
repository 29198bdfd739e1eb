/*
 * Builds KAON2 literals for the F-Logic predicates defined in NewFLogicStandards (isa, sub,
 * concept, att and attribute type, in direct and plain forms), each bound to the module term of
 * one ontology. Every create method replaces a null argument with a fresh variable from
 * createVariable, so the returned literal always has its full arity and a null simply leaves that
 * position unbound. The Integer overloads for attribute types turn their bounds into numeric
 * constants and delegate to the Term overloads. The constructor rejects an ontology without a
 * module, so later literals always carry one.
 */
package com.galvaro.apibase.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.concurrent.atomic.AtomicInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class LiteralHelper {

	private final Ontology ontology;

	/**
	 * Read once from the ontology in the constructor and used as the module of every literal this
	 * helper creates.
	 */
	private final org.semanticweb.kaon2.api.logic.Term module;

	/**
	 * Per-helper counter that makes variable names distinct; being atomic, concurrent calls to
	 * createVariable still get different numbers.
	 */
	private final AtomicInteger variableCounter = new AtomicInteger(0);

	/**
	 * Throws KAON2Exception when the ontology has no module, so a helper never exists with a null
	 * module.
	 */
	public LiteralHelper(final Ontology ontology) throws KAON2Exception {
		this.ontology = ontology;
		this.module = ontology.getModule();
		if (this.module == null) {
			throw new KAON2Exception(LiteralHelper.s(1));
		}
	}

	public Ontology getOntology() {
		return this.ontology;
	}

	/**
	 * Argument order is instance, then concept, matching the positions of the direct isa
	 * predicate.
	 */
	public org.semanticweb.kaon2.api.logic.Literal createDirectIsaLiteral(Term instance, Term concept) {
		if (instance == null) {
			instance = this.createVariable();
		}
		if (concept == null) {
			concept = this.createVariable();
		}
		return KAON2Manager.factory().literal(this.getModule(), true, NewFLogicStandards
						.directisaPredicate(), new Term[]{instance, concept});
	}

	public org.semanticweb.kaon2.api.logic.Literal createIsaLiteral(Term instance, Term concept) {
		if (instance == null) {
			instance = this.createVariable();
		}
		if (concept == null) {
			concept = this.createVariable();
		}
		return KAON2Manager.factory().literal(this.getModule(), true, NewFLogicStandards.isaPredicate(),
						new Term[]{instance, concept});
	}

	/**
	 * Argument order is subconcept, then superconcept; createDirectSubLiteral below uses the same
	 * order.
	 */
	public org.semanticweb.kaon2.api.logic.Literal createSubLiteral(Term sub, Term sup) {
		if (sub == null) {
			sub = this.createVariable();
		}
		if (sup == null) {
			sup = this.createVariable();
		}
		return KAON2Manager.factory().literal(this.getModule(), true, NewFLogicStandards.subPredicate(),
						new Term[]{sub, sup});
	}

	public org.semanticweb.kaon2.api.logic.Literal createDirectSubLiteral(Term sub, Term sup) {
		if (sub == null) {
			sub = this.createVariable();
		}
		if (sup == null) {
			sup = this.createVariable();
		}
		return KAON2Manager.factory().literal(this.getModule(), true, NewFLogicStandards.directsubPredicate(),
						new Term[]{sub, sup});
	}

	public Term getModule() {
		return this.module;
	}

	/**
	 * Name is the prefix s(0) followed by the counter in base 36, upper-cased; e.g. counter 35
	 * gives suffix Z and 36 gives 10. Each call advances the counter, so a helper never reuses a
	 * name until the counter wraps.
	 */
	public Term createVariable() {
		return KAON2Manager.factory().variable(
						LiteralHelper.s(0) + 
						Integer.toString(this.variableCounter.getAndIncrement(), 36).toUpperCase());
	}

	/**
	 * Concept literals have a single argument, the concept itself.
	 */
	public org.semanticweb.kaon2.api.logic.Literal createConceptLiteral(Term concept) {
		if (concept == null) {
			concept = this.createVariable();
		}
		return KAON2Manager.factory().literal(this.getModule(), true,
						NewFLogicStandards.conceptPredicate(), new Term[]{concept});
	}

	/**
	 * Argument order is object, attribute, scope.
	 */
	public org.semanticweb.kaon2.api.logic.Literal createAttLiteral(Term theObject, Term theAttribute, Term theScope) {
		if (theObject == null) {
			theObject = this.createVariable();
		}
		if (theAttribute == null) {
			theAttribute = this.createVariable();
		}
		if (theScope == null) {
			theScope = this.createVariable();
		}
		return KAON2Manager.factory().literal(this.getModule(), true, NewFLogicStandards.attPredicate(),
						new Term[]{theObject, theAttribute, theScope});
	}

	/**
	 * A non-null bound becomes a double constant, e.g. 3 becomes 3.0; a null bound stays null and
	 * becomes a fresh variable in the Term overload.
	 */
	public org.semanticweb.kaon2.api.logic.Literal createDirectAttTypeLiteral(Term theObject, Term theAttribute, Term theScope,
					Integer min, Integer max) {
		org.semanticweb.kaon2.api.logic.Constant minConstant = null;
		org.semanticweb.kaon2.api.logic.Constant maxConstant = null;
		if (min != null) {
			minConstant = KAON2Manager.factory().constant(min.doubleValue());
		}
		if (max != null) {
			maxConstant = KAON2Manager.factory().constant(max.doubleValue());
		}
		return this.createDirectAttTypeLiteral(theObject, theAttribute, theScope, minConstant, maxConstant);
	}

	/**
	 * Positions are object, attribute, scope, min, max; any null among them becomes its own new
	 * variable, so two nulls never share a variable.
	 */
	public org.semanticweb.kaon2.api.logic.Literal createDirectAttTypeLiteral(Term theObject, Term theAttribute, Term theScope,
					Term min, Term max) {
		if (theObject == null) {
			theObject = this.createVariable();
		}
		if (theAttribute == null) {
			theAttribute = this.createVariable();
		}
		if (theScope == null) {
			theScope = this.createVariable();
		}
		if (min == null) {
			min = this.createVariable();
		}
		if (max == null) {
			max = this.createVariable();
		}
		final org.semanticweb.kaon2.api.logic.Literal literal = KAON2Manager.factory().literal(this.getModule(), true, NewFLogicStandards
						.directatttypePredicate(), new Term[]{theObject, theAttribute, theScope, min, max});
		if (KAON2Manager.a) {
			FLogicOperation.sharedCounter++;
		}
		return literal;
	}

	/**
	 * Same conversion as the direct variant: Integer bounds become double constants, nulls are
	 * passed on and become variables.
	 */
	public org.semanticweb.kaon2.api.logic.Literal createAttTypeLiteral(Term theObject, Term theAttribute, Term theScope,
					Integer min, Integer max) {
		org.semanticweb.kaon2.api.logic.Constant minConstant = null;
		org.semanticweb.kaon2.api.logic.Constant maxConstant = null;
		if (min != null) {
			minConstant = KAON2Manager.factory().constant(min.doubleValue());
		}
		if (max != null) {
			maxConstant = KAON2Manager.factory().constant(max.doubleValue());
		}
		return this.createAttTypeLiteral(theObject, theAttribute, theScope, minConstant, maxConstant);
	}

	/**
	 * Builds a five-argument attribute-type literal in the same object, attribute, scope, min, max
	 * order as the direct form.
	 */
	public org.semanticweb.kaon2.api.logic.Literal createAttTypeLiteral(Term theObject, Term theAttribute, Term theScope,
					Term min, Term max) {
		 final int loopMarker = FLogicOperation.sharedCounter;
		if (theObject == null) {
			theObject = this.createVariable();
		}
		if (theAttribute == null) {
			theAttribute = this.createVariable();
		}
		if (theScope == null) {
			theScope = this.createVariable();
		}
		if (min == null) {
			min = this.createVariable();
		}
		if (max == null) {
			max = this.createVariable();
		}
		final org.semanticweb.kaon2.api.logic.Literal literal = KAON2Manager.factory().literal(this.getModule(), true, NewFLogicStandards
						.atttypePredicate(), new Term[]{theObject, theAttribute, theScope, min, max});
		if (loopMarker != 0) {
			KAON2Manager.a = !KAON2Manager.a;
		}
		return literal;
	}
	/**
	 * Filled once by the static initializer; s(0) is the prefix for variable names and s(1) the
	 * message thrown when the ontology has no module.
	 */
	private static final String[] decodedStrings;
	
	/**
	 * Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
	 */
	private static String s(int i) {
		return decodedStrings[i];
	}
	static {
		// Each entry is built by XOR-ing every character of its source with a key that cycles
		// through five values by position, and is then interned.
		String[] s = new String[2];
		char[] cs0 = "".toCharArray();
		for (int i = 0, len = cs0.length; i < len; i++)
			cs0[i] ^= (char) ((i % 5) == 0 ? 126 : (i % 5) == 1 ? 4 : (i % 5) == 2 ? 112 : (i % 5) == 3 ? 83 : 61);
		s[0] = new String(cs0).intern();
		char[] cs1 = "".toCharArray();
		for (int i = 0, len = cs1.length; i < len; i++)
			cs1[i] ^= (char) ((i % 5) == 0 ? 126 : (i % 5) == 1 ? 4 : (i % 5) == 2 ? 112 : (i % 5) == 3 ? 83 : 61);
		s[1] = new String(cs1).intern();
		decodedStrings = s;
	}
}
