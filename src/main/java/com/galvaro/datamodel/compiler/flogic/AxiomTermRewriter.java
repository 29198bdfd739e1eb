/*
 * Parses an axiom text with the KAON2 factory, walks the resulting rules to gather terms, and
 * rewrites the text through RuleRewriter one term at a time, each call taking the output of the
 * one before. rewriteAxioms gathers the first two arguments of literals whose predicate is in a
 * fixed name list, skipping the rule's bound variables, and rewrites every gathered term except
 * marker-symbol functional terms using a text built from defaultNamespace and the term.
 * rewriteWithArgumentOne gathers marker-symbol functional terms from axiom IDs and literal
 * arguments and replaces each with its argument at index 1.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public final class AxiomTermRewriter {
	/**
	 * Function symbol that selects the terms rewriteWithArgumentOne replaces and rewriteAxioms
	 * leaves alone; it is computed once at class load and compared with equals.
	 */
	private static final String markerSymbol = decodeString(toKeyChars(""));
	/**
	 * Predicates whose literals contribute their arguments 0 and 1 in collectLiteralTerms;
	 * matching stops at the first equal name.
	 */
	private static final String[] predicateNames = new String[] {decodeString(toKeyChars("")),
		decodeString(toKeyChars("")),
		decodeString(toKeyChars("")),
		decodeString(toKeyChars("")),
		decodeString(toKeyChars(""))};
	
	
	public static String rewriteAxioms(final String axioms, final String defaultNamespace) throws KAON2Exception, ParseException, InterruptedException {
		final List<?> newRules = KAON2Manager.factory().axioms(axioms, null);
		RuleRewriter rr = new RuleRewriter();
		
		String ret = axioms;
		
		// One set for all rules, so a term found in several rules is rewritten once, in HashSet
		// iteration order rather than text order.
		Set<Term> collectedTerms = new HashSet<Term>();
		for (int i=0; i<newRules.size(); ++i) {
			collectRuleTerms((IRule)newRules.get(i), collectedTerms);
		}
		
		for (Term t : collectedTerms) {
			// Variables, constants and functional terms with other symbols are rewritten; only
			// marker-symbol functional terms are skipped.
			if (!(t instanceof FunctionalTerm) || !((FunctionalTerm)t).getFunctionSymbol().equals(markerSymbol))
				ret = rr.rewriteWithTermAndText(ret, t, defaultNamespace + "" + t.toString());		
		}
	
		return ret;
	}

	public static String rewriteWithArgumentOne(final String axioms, final String wildcard) throws KAON2Exception, ParseException, InterruptedException {
		final List<?> newRules = KAON2Manager.factory().axioms(axioms, null);
		final RuleRewriter rr = new RuleRewriter();
		
		String ret = axioms;
		
		for (int i=0; i<newRules.size(); ++i) {
			// Terms are gathered per rule, so the same marker term can be passed to
			// rewriteWithTerms once for each rule containing it; getArgument(1) needs every marker
			// term to have at least two arguments.
			final Set<FunctionalTerm> collectedTerms = collectFunctionalTerms((IRule)newRules.get(i));
			for (FunctionalTerm ft : collectedTerms)
				ret = rr.rewriteWithTerms(ret, ft, ft.getArgument(1));
		}
		
		return ret;
	}
	
	
	/**
	 * Looks at the axiom ID and at the direct arguments of body then head literals; arguments that
	 * are not functional terms add nothing.
	 */
	private static Set<FunctionalTerm> collectFunctionalTerms(final IRule rule) {
		final Set<FunctionalTerm> res = new HashSet<FunctionalTerm>();

		Object axiomID = rule.getAxiomID();
		if(axiomID!=null && axiomID instanceof FunctionalTerm) {
			Set<FunctionalTerm> ft = collectFunctionalTerms((FunctionalTerm)axiomID);
			res.addAll(ft);
		}
		
		final List<Literal> literals = new ArrayList<Literal>();
		literals.addAll(Arrays.asList(rule.getBodyLiterals()));
		literals.addAll(Arrays.asList(rule.getHeadLiterals()));
		
		for (Literal lit : literals)
			for (Term term : lit.getArguments())
				if (term instanceof FunctionalTerm) {
					FunctionalTerm ft = (FunctionalTerm)term;
					Set<FunctionalTerm> ftSet = collectFunctionalTerms(ft);
					res.addAll(ftSet);
				}
		
		return res;
	}
	
	
	/**
	 * A marker term is returned alone without descending into it, so marker terms nested inside
	 * one are not collected; other terms are searched recursively, e.g. f(g(m(a,b)), m(c,d)) with
	 * m the marker gives {m(a,b), m(c,d)}.
	 */
	private static Set<FunctionalTerm> collectFunctionalTerms(final FunctionalTerm ft) {
		final Set<FunctionalTerm> res = new HashSet<FunctionalTerm>();
		Term t = null;
		if (ft.getFunctionSymbol().equals(markerSymbol)) {
			res.add(ft);
		} else {
			for (int i=0; i<ft.getArity(); ++i) {
				t = ft.getArgument(i);
				if (t instanceof FunctionalTerm) {
					FunctionalTerm ft2 = (FunctionalTerm)t;
					if (ft2.getFunctionSymbol().equals(markerSymbol)) {
						res.add(ft2);
					}
					else
						res.addAll(collectFunctionalTerms(ft2));
				}
			}
		}
		
		return res;		
	}
	
	/**
	 * Bound variables are matched by their toString text; a matching literal must have at least
	 * two arguments.
	 */
	private static void collectLiteralTerms(final Literal literal, final Set<Term> collectedTerms, final Set<String> boundVariables) {
		final String predName;
		predName = literal.getPredicateSymbol().getName();
		
		for (String prob : predicateNames) {
			if (prob.equals(predName)) {				
				final Term t0 = literal.getArgument(0);
				if (!boundVariables.contains(t0.toString()))
					collectedTerms.add(t0);
				
				final Term t1 = literal.getArgument(1);
				if (!boundVariables.contains(t1.toString())) {
					collectedTerms.add(t1);
				}
				
				break;
			}
		}
	}

	/**
	 * Bound variable names are collected once per rule and shared by its head and body literals.
	 */
	private static void collectRuleTerms(final IRule rule, final Set<Term> collectedTerms) {
		final Set<String> boundVariables = new HashSet<String>();
		
		for (Variable v : rule.getBoundVariables())
			boundVariables.add(v.toString());
		
		for (int i=0; i<rule.getHeadLength(); ++i) {
			final Literal literal = rule.getHeadLiteral(i);
			collectLiteralTerms(literal, collectedTerms, boundVariables);
		}
		
		for (int i=0; i<rule.getBodyLength(); ++i) {
			final Literal literal = rule.getBodyLiteral(i);
			collectLiteralTerms(literal, collectedTerms, boundVariables);
		}
	}

	// First stage of the string decoding: a single character is masked on its own.
	private static char[] toKeyChars(final String s) {
		// Strings longer than one character pass through this stage unchanged.
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5e;
		}
		return chars;
	}

	// Second stage of the string decoding: each character is masked with a rotating key.
	private static String decodeString(final char[] chars) {
		// Returns at once on empty input, since the do-while would otherwise index chars[0].
		if (chars.length == 0) return "";
		int i = 0;
		do {
			int key;
			// The key repeats every five characters; index 7, for example, uses case 2.
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		// The decoded symbols are interned, so equal names share one pooled instance.
		return new String(chars).intern();
	}
}
