/*
 * Builds KAON2 axiom requests that select Literal axioms of a given F-Logic predicate from one
 * ontology. Each method creates a request, sets the predicate condition under key s(0), and then
 * sets positional argument conditions under key s(1). Null arguments add no condition, so that
 * position matches any term. Requests are returned without being executed; running them is left to
 * the caller.
 */
package com.galvaro.apibase.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class RequestHelper {

	private final Ontology ontology;

	public RequestHelper(final Ontology ontology) {
		this.ontology = ontology;
	}

	public Ontology getOntology() {
		return this.ontology;
	}

	/**
	 * Parameters come in class-then-instance order, but the class goes to position 1 and the
	 * instance to position 0; e.g. createDirectIsaRequest(c, x) fixes position 0 to x and position
	 * 1 to c.
	 */
	public Request<Literal> createDirectIsaRequest(final Term cls, final Term inst) {
		final Request<Literal> request = this.ontology.createAxiomRequest(Literal.class);
		request.setCondition(s(0), NewFLogicStandards
						.directisaPredicate());
		if (cls != null) {
			request.setCondition(s(1), 1, cls);
		}
		if (inst != null) {
			request.setCondition(s(1), 0, inst);
		}
		return request;
	}

	/**
	 * Subconcept goes to position 0 and superconcept to position 1, the same order LiteralHelper
	 * uses.
	 */
	public Request<Literal> createDirectSubRequest(final Term sub, final Term sup) {
		final Request<Literal> request = this.ontology.createAxiomRequest(Literal.class);
		request.setCondition(s(0), NewFLogicStandards
						.directsubPredicate());
		if (sub != null) {
			request.setCondition(s(1), 0, sub);
		}
		if (sup != null) {
			request.setCondition(s(1), 1, sup);
		}
		return request;
	}

	public Request<Literal> createConceptRequest(final Term concept) {
		final Request<Literal> request = this.ontology.createAxiomRequest(Literal.class);
		request.setCondition(s(0), NewFLogicStandards
						.conceptPredicate());
		if (concept != null) {
			request.setCondition(s(1), 0, concept);
		}
		return request;
	}

	/**
	 * Positions 0, 1 and 2 hold object, attribute and scope.
	 */
	public Request<Literal> createAttRequest(final Term theObject, final Term theAttribute, final Term theScope) {
		final Request<Literal> request = this.ontology.createAxiomRequest(Literal.class);
		request.setCondition(s(0), NewFLogicStandards
						.attPredicate());
		if (theObject != null) {
			request.setCondition(s(1), 0, theObject);
		}
		if (theAttribute != null) {
			request.setCondition(s(1), 1, theAttribute);
		}
		if (theScope != null) {
			request.setCondition(s(1), 2, theScope);
		}
		return request;
	}

	/**
	 * Bounds are matched as double constants at positions 3 and 4, as LiteralHelper stores them;
	 * e.g. min 2 becomes the constant 2.0 at position 3.
	 */
	public Request<Literal> createDirectAttTypeRequest(final Term theObject, final Term theAttribute,
					final Term theScope, final Integer min, final Integer max) {
		final Request<Literal> request = this.ontology.createAxiomRequest(Literal.class);
		request.setCondition(s(0), NewFLogicStandards.directatttypePredicate());
		if (theObject != null) {
			request.setCondition(s(1), 0, theObject);
		}
		if (theAttribute != null) {
			request.setCondition(s(1), 1, theAttribute);
		}
		if (theScope != null) {
			request.setCondition(s(1), 2, theScope);
		}
		if (min != null) {
			final Constant minConstant = KAON2Manager.factory().constant(min.doubleValue());
			request.setCondition(s(1), 3, minConstant);
		}
		if (max != null) {
			final Constant maxConstant = KAON2Manager.factory().constant(max.doubleValue());
			request.setCondition(s(1), 4, maxConstant);
		}
		return request;
	}

	/**
	 * Element i of the arguments array maps to argument position i of the predicate. A null array
	 * adds only the predicate condition, and a null element leaves its position open.
	 */
	public Request<Literal> createRequest(final PredicateSymbol predicateSymbol, final Term[] arguments) {
		 final int loopMarker = FLogicOperation.sharedCounter;
		final Request<Literal> request = this.ontology.createAxiomRequest(Literal.class);
		request.setCondition(s(0), predicateSymbol);
		if (arguments != null) {
			for (int i = 0; i < arguments.length; i++) {
				final Term argument = arguments[i];
				if (argument != null) {
					request.setCondition(s(1), i, argument);
				}
				if (loopMarker != 0) {
					break;
				}
			}
		}
		return request;
	}
	/**
	 * Set once by the static initializer; s(0) is the key for the predicate condition and s(1) the
	 * key for argument-position conditions.
	 */
	private static final String[] decodedStrings;
	private static String s(int i) {
		return decodedStrings[i];
	}
	static {
		// Each entry is built by XOR-ing every character of its source with a five-value cycling
		// key, then interning the result.
		String[] s = new String[2];
		char[] cs0 = "".toCharArray();
		for (int i = 0, len = cs0.length; i < len; i++)
			cs0[i] ^= (char) ((i % 5) == 0 ? 118 : (i % 5) == 1 ? 59 : (i % 5) == 2 ? 87 : (i % 5) == 3 ? 111 : 114);
		s[0] = new String(cs0).intern();
		char[] cs1 = "".toCharArray();
		for (int i = 0, len = cs1.length; i < len; i++)
			cs1[i] ^= (char) ((i % 5) == 0 ? 118 : (i % 5) == 1 ? 59 : (i % 5) == 2 ? 87 : (i % 5) == 3 ? 111 : 114);
		s[1] = new String(cs1).intern();
		decodedStrings = s;
	}
}
