/*
 * Rewrites a collection of KAON2 axioms so that rules and formulas with nested connectives and
 * quantifiers become rules whose bodies are flat lists of literals, and passes other axioms
 * through unchanged. rewrite joins each rule's heads and bodies into single formulas, fills an
 * empty side with a marker literal, and hands the pair to rewriteRule. rewriteRule splits the body
 * into alternatives with transformHead. For each alternative, transformBody turns it into
 * conjunctive body items and extractLiterals flattens those into literals. Auxiliary rules
 * introduced along the way are rewritten recursively through processRules. Fresh predicate names
 * come from the suffixCounter field, which rewrite resets at the start of each call, so names can
 * repeat across calls.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.datamodel.compiler.flogic.FLogicCompiler;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.LazySymbolHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class FLogicRewriter implements Rewriter<Axiom, Axiom> {
	
	/**
	 * Placed as the last argument of every marker and auxiliary literal built here, so those
	 * predicates always have one more argument than the variables they carry.
	 */
	private final Term moduleTerm;

	/**
	 * Shared by all rewriting steps of one rewrite call; each predicateName call consumes one
	 * value, which keeps auxiliary names for the same id term distinct within a call.
	 */
	private int suffixCounter = 0;
	private final KAON2Factory factory = KAON2Manager.factory();
		
	private static final String predicateSuffix = "";
	private static final Formula[] EMPTY_FORMULAS = new Formula[0];

	private static final String missingModuleMessage = "";
	private static final String headMarkerName = "";
	private static final String emptyBodyPredicateName = "";
	private static final String trueSymbolName = "";
	private static final String markerConstantName = "";

	
	public FLogicRewriter(Term moduleTerm) {
		if (moduleTerm == null)
			this.moduleTerm = NewFLogicStandards.defaultModuleTerm();
		else 
			this.moduleTerm = moduleTerm;
	}

	public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms)
			throws KAON2Exception, InterruptedException {
		// Resetting here makes generated names depend only on this call's input; two concurrent
		// calls on one instance would share the counter.
		suffixCounter = 0;
		List<Axiom> res = new ArrayList<Axiom>();
		
		for (Axiom p : axioms) {
			if (p instanceof Rule) {
				Rule r = (Rule) p;
				// Several head or body formulas are joined into one conjunction; an empty side
				// becomes a marker literal, and which side was empty decides the post-processing
				// below.
				Formula headFormula = buildHeadFormula(r);
				Formula bodyFormula = buildBodyFormula(r);
			
				List<Rule> rules = new ArrayList<Rule>();
				// The axiom id is passed as rewriteRule's moduleTerm parameter, so it becomes the
				// id of every generated rule and the base of every fresh predicate name; p stays
				// null through the whole recursion.
				rewriteRule(headFormula, bodyFormula, (Term) p.getAxiomID(), null, rules);
				copyAxiomState(p, rules);
				
				// Headless rules go through addMarkedRules and bodiless rules through
				// addRewrittenRules, which deal with the marker literal that buildHeadFormula or
				// buildBodyFormula put on the empty side.
				if (r.getHeadLength() == 0)
					addMarkedRules(res, rules);
				else if (r.getBodyLength() == 0)
					addRewrittenRules(res, rules);
				else
					// Add L <- F rules that have not been rewritten above
					res.addAll(rules);
			}
			else if (p instanceof Formula) {
				List<Rule> rules = new ArrayList<Rule>();
				// A universally quantified equivalence F1 <-> F2 is rewritten as the two rules F1
				// <- F2 and F2 <- F1, both under the same axiom id.
				if (p instanceof Forall
						&& ((Forall) p).getFormula() instanceof Equivalence) {
					Forall r = (Forall) p;
					Equivalence eq = (Equivalence) r.getFormula();
					Formula f1 = eq.getFormula1();
					Formula f2 = eq.getFormula2();
					rewriteRule(f1, f2, (Term) r.getAxiomID(), null, rules);
					rewriteRule(f2, f1, (Term) r.getAxiomID(), null, rules);
					copyAxiomState(p, rules);
					res.addAll(rules);
				}
				else {
					// Any other formula F becomes the rule F <- true over a zero-arity predicate;
					// the cast requires the factory to return a LazySymbolHolder, and the symbol
					// is resolved before the literal is built.
					PredicateSymbol td = factory.predicateSymbol(trueSymbolName, 0);
					((LazySymbolHolder) td).resolve();
					Literal trueDeclaration = factory.literal(true, td, new Term[0]);
					rewriteRule((Formula) p, trueDeclaration, (Term) p.getAxiomID(), null, rules);
					copyAxiomState(p, rules);
					// Only the rules that FLogicCompiler.collectRules gathers from each rewritten
					// rule's first head formula reach the result, not the rewritten rules
					// themselves; auxiliary rules in the list are treated the same way.
					for (Rule rewrittenRule : rules) {
						Formula head = rewrittenRule.getHeadFormula(0);
						ArrayList<Rule> collectedRules = new ArrayList<Rule>();
						FLogicCompiler.collectRules(head, collectedRules);
						res.addAll(collectedRules);
					}
				}
			}
			else {
				// Axioms that are neither rules nor formulas pass through unchanged.
				res.add(p);
			}
		}
		return new ArrayList<Axiom>(res);
	}

	
	/**
	 * Copies the source axiom's state onto every generated rule when the source implements IRule;
	 * each generated rule is then cast to IRule, so a generated rule of another type would throw
	 * ClassCastException.
	 */
	private void copyAxiomState(Axiom p, List<Rule> rules) {
		if (p instanceof IRule) {
			IRule rule = (IRule) p;
			for (Rule r: rules)
				((IRule) r).setAxiomState(rule.getAxiomState());
		}
	}

	/**
	 * Used for rules that had no body: every generated rule, including auxiliary rules from
	 * processRules, keeps its head formulae and loses its whole body, which drops the empty-body
	 * marker literal placed by buildBodyFormula.
	 */
	private void addRewrittenRules(List<Axiom> result, List<Rule> newRules) {
		for (Rule newRule : newRules)
			result.add(newRule.replaceHeadOrBody(newRule.getHeadFormulae(), EMPTY_FORMULAS));
	}

	/**
	 * Used for rules that had no head. A generated rule counts as a marker rule when its single
	 * head literal is named headMarkerName; the last such rule's symbol and arguments are kept for
	 * the shared constraint built below.
	 */
	private void addMarkedRules(List<Axiom> result, List<Rule> newRules) {
		int markerCount = 0;
		PredicateSymbol defSymbol = null;
		Term[] defTerms = null;
		
		for (Rule r : newRules)
			if (r.getHeadLength() == 1
					 && r.getHeadLiteral(0).getPredicateSymbol().getName().equals(headMarkerName)) {
				markerCount++;
				defSymbol = r.getHeadLiteral(0).getPredicateSymbol();
				((LazySymbolHolder) defSymbol).resolve();
				defTerms = r.getHeadLiteral(0).getArguments();
			}
		
		// At most one marker head: the rules with a marker head lose their head again.
		if (markerCount <= 1) {
			// Example: the body a and b is not split by transformHead, and transformBody yields
			// one rule marker(X, m) <- a, b; the count is 1, so the result is the constraint <- a,
			// b.
			for (Rule r : newRules) {
			 if (r.getHeadLength() == 1
					 && r.getHeadLiteral(0).getPredicateSymbol().getName().equals(headMarkerName))
				 result.add(r.replaceHeadOrBody(EMPTY_FORMULAS, r.getBodyFormulae()));
			 else
				 result.add(r);
			}
		}
		else {
			// More than one marker head.
			result.addAll(newRules);
			
			// Example: a disjunctive body a or b yields marker(X, m) <- a and marker(X, m) <- b;
			// these stay as they are, and one rule with a null head and the marker literal as its
			// only body is added, so each alternative still violates the original constraint.
			Term marker = factory.constant(markerConstantName);
			
			Literal defaultModuleHead = factory.literal(true, defSymbol, defTerms);
			Formula[] defaultModuleBody = new Formula[] { defaultModuleHead };
			Rule markerRule = factory.rule(marker, null, defaultModuleBody);
			
			result.add(markerRule);
		}
	}	
	
	/**
	 * Returns the body as one formula: a conjunction for several body formulas, the formula itself
	 * for one, and for none a positive literal named emptyBodyPredicateName over the rule's bound
	 * variables followed by moduleTerm; with bound variables X and Y its arity is 3.
	 */
	private Formula buildBodyFormula(Rule r) {
		Formula bodyFormula;
		
		if (r.getBodyLength() > 1) {
			List<Formula> formulas = new ArrayList<Formula>();
			for (Formula f : r.getBodyFormulae())
				formulas.add(f);
			bodyFormula = factory.conjunction(formulas);
		}
		else if (r.getBodyLength() == 1)
			bodyFormula = r.getBodyFormula(0);
		else {
			PredicateSymbol emptyDefinition = factory.predicateSymbol(emptyBodyPredicateName, r.getBoundVariables().size() + 1);
			((LazySymbolHolder) emptyDefinition).resolve();
			Term terms[] = new Term[emptyDefinition.getArity()];
			int i = 0;
			for (Variable v : r.getBoundVariables())
				terms[i++] = v;
			terms[i] = moduleTerm;
			return factory.literal(true, emptyDefinition, terms);
		}
		
		return bodyFormula;
	}
	
	/**
	 * Mirrors buildBodyFormula for the head; an empty head becomes a literal named headMarkerName,
	 * which addMarkedRules later recognises by that name alone.
	 */
	private Formula buildHeadFormula(Rule r) {
		Formula headFormula;
		
		if (r.getHeadLength() > 1) {
			List<Formula> formulas = new ArrayList<Formula>();
			for (Formula f : r.getHeadFormulae())
				formulas.add(f);
			headFormula = factory.conjunction(formulas);
		}
		else if (r.getHeadLength() == 1)
			headFormula = r.getHeadFormula(0);
		else {
			PredicateSymbol emptyDefinition = factory.predicateSymbol(headMarkerName, r.getBoundVariables().size() + 1);
			((LazySymbolHolder) emptyDefinition).resolve();
			Term terms[] = new Term[emptyDefinition.getArity()];
			int i = 0;
			for (Variable v : r.getBoundVariables())
				terms[i++] = v;
			if (moduleTerm == null) throw new IllegalStateException(missingModuleMessage);
			terms[i] = moduleTerm;
			return factory.literal(true, emptyDefinition, terms);
		}
		
		return headFormula;
	}
	
	/**
	 * Turns a conjunctive list of body items into literals. Literals pass through, a default
	 * negation of a positive literal becomes the negative literal of the same predicate, and a
	 * default negation of a negative literal is kept as that literal. Any other item, including a
	 * default negation of a non-literal, is replaced by a fresh literal over its free variables
	 * plus moduleTerm, and a rule defining that literal by the item is added to result for later
	 * rewriting.
	 */
	private List<Literal> extractLiterals(Term p, List<Formula> formulas, List<Rule> result) {
		List<Literal> literals = new ArrayList<Literal>();

		for (int i = 0; i < formulas.size(); i++) {
			Formula f = formulas.get(i);
			
			if (f instanceof Literal)
				literals.add((Literal) f);
			else if (f instanceof DefaultNegation
					 && ((DefaultNegation) f).getFormula() instanceof Literal) {
				DefaultNegation nf = (DefaultNegation) f; 
				if (nf.getFormula() instanceof Literal) {
					Literal l = (Literal) nf.getFormula();
					
					// A default-negated positive literal becomes a negative literal
					if (l.isPositive()) {
						literals.add(l.replacePredicateAndPolarity(false, l.getPredicateSymbol()));
					}
					else
						literals.add(l);
				}
			}
			else {
				// Example: the item p(X) or q(Y) with the counter at 4 gets a name made of the id
				// string, predicateSuffix and 4; the body receives n(X, Y, m), and the rule n(X,
				// Y, m) <- p(X) or q(Y) is queued, with variable order as getFreeVariables yields
				// it.
				List<Variable> freeVars = new ArrayList<Variable>();
				freeVars.addAll(formulas.get(i).getFreeVariables());
	
				Term[] headTerms = new Term[freeVars.size() + 1];
				Term[] bodyTerms = new Term[freeVars.size() + 1];
				
				for (int j = 0; j < freeVars.size(); j++) {
					Variable var = freeVars.get(j);
					headTerms[j] = var;
					bodyTerms[j] = var;
				}

				headTerms[headTerms.length - 1] = moduleTerm;
				bodyTerms[bodyTerms.length - 1] = moduleTerm;

				String name = predicateName(p);
				PredicateSymbol headSymbol = factory.predicateSymbol(name, headTerms.length);
				Literal headLiteral = factory.literal(true, headSymbol, headTerms);
				PredicateSymbol newSymbol = factory.predicateSymbol(name, bodyTerms.length);
				Literal newLiteral = factory.literal(true, newSymbol, headTerms);
								
				literals.add(headLiteral);
				Formula newBody = formulas.get(i);

				Rule newRule = factory.rule(p, newLiteral, new Formula[] { newBody });
				result.add(newRule);
			}
		}

		return literals;
	}

	/**
	 * Builds a name from the term's string form, predicateSuffix and the current counter value,
	 * then increments the counter.
	 */
	private String predicateName(Term p) {
		return p.toString() + predicateSuffix + suffixCounter++;
	}

	/**
	 * For each alternative in heads, transformBody flattens it into body items and extractLiterals
	 * turns those into literals, giving one rule per alternative whose head is the formula passed
	 * as body and whose id is p; auxiliary rules from both steps go to axioms, not result.
	 */
	private void addNegatedRules(Formula body, List<Formula> heads, Term moduleTerm, Term p,
			List<Rule> axioms, List<Rule> result) {
		for (int i = 0; i < heads.size(); i++) {
			List<Formula> headsH = new ArrayList<Formula>();
			transformBody(true, heads.get(i), p, headsH, axioms);
			List<Literal> headH = extractLiterals(p, headsH, axioms);
			Rule rule = factory.rule(p, body, headH);
			result.add(rule);
		}
	}

	/**
	 * Pushes negation inward while collecting conjunctive body items; direction false means the
	 * formula is under one negation. Conjunctions split when positive, disjunctions and
	 * implications when negated, following not(A or B) = not A and not B, and not(A -> B) = A and
	 * not B. A positive equivalence becomes two implications, a positive existential drops its
	 * quantifier, and a universal becomes not exists not; anything else is added as is or under
	 * default negation.
	 */
	private void transformBody(boolean direction, Formula formula, Term moduleTerm, List<Formula> bodies, List<Rule> rules) {
		if (formula instanceof DefaultNegation) {
			transformBody(!direction, ((DefaultNegation) formula).getFormula(), moduleTerm, bodies, rules);
			return;
		}

		// A negative literal is flipped to positive with the direction inverted, so with direction
		// true it ends up as a default negation of the positive literal.
		if (formula instanceof Literal && !((Literal) formula).isPositive()) {
			Literal l = (Literal) formula;
			// Also convert default negations
			transformBody(!direction, l.replacePredicateAndPolarity(true, l.getPredicateSymbol()), moduleTerm, bodies, rules);
			return;
		}

		if (direction && formula instanceof Conjunction) {
			for (Formula conjunct : ((Conjunction) formula).getConjuncts())
				transformBody(direction, conjunct, moduleTerm, bodies, rules);
			return;
		}

		if (!direction && formula instanceof Disjunction) {
			for (Formula disjunct : ((Disjunction) formula).getDisjuncts())
				transformBody(direction, disjunct, moduleTerm, bodies, rules);
			return;
		}

		if (!direction && formula instanceof Implication) {
			Implication impl = (Implication) formula;
			transformBody(!direction, impl.getAntecedent(), moduleTerm, bodies, rules);
			transformBody(direction, impl.getConsequent(), moduleTerm, bodies, rules);
			return;
		}

		if (direction && formula instanceof Equivalence) {
			Equivalence e = (Equivalence) formula;
			Formula i1 = factory.implication(e.getFormula1(), e
					.getFormula2());
			Formula i2 = factory.implication(e.getFormula2(), e
					.getFormula1());
			transformBody(direction, i1, moduleTerm, bodies, rules);
			transformBody(direction, i2, moduleTerm, bodies, rules);
			return;
		}

		// A negated existential cannot be flattened, so it becomes not aux(vars, m) with a fresh
		// aux, and the rule aux(vars, m) <- exists ... is queued; e.g. not exists Y p(X, Y) gives
		// not aux(X, m) and, once processRules strips the quantifier, aux(X, m) <- p(X, Y).
		if (!direction && formula instanceof Exists) {
			Exists e = (Exists) formula;
			List<Variable> freeVars = new ArrayList<Variable>();
			freeVars.addAll(e.getFreeVariables());

			Term[] headTerms = new Term[freeVars.size() + 1];
			Term[] bodyTerms = new Term[freeVars.size() + 1];
			
			for (int i = 0; i < freeVars.size(); i++) {
				Variable var = freeVars.get(i);
				headTerms[i] = var;
				bodyTerms[i] = var;
			}

			// The last argument is the field this.moduleTerm, while the name and the rule id come
			// from the moduleTerm parameter.
			headTerms[headTerms.length - 1] = this.moduleTerm;
			bodyTerms[bodyTerms.length - 1] = this.moduleTerm;

			String name = predicateName(moduleTerm);
			PredicateSymbol headSymbol = factory.predicateSymbol(name, headTerms.length);
			((LazySymbolHolder) headSymbol).resolve();
			Literal headLiteral = factory.literal(true, headSymbol, headTerms);
			PredicateSymbol newSymbol = factory.predicateSymbol(name, bodyTerms.length);
			((LazySymbolHolder) newSymbol).resolve();
			Literal newLiteral = factory.literal(true, newSymbol, bodyTerms);

			bodies.add(factory.defaultNegation(headLiteral));
			Rule rule = factory.rule(moduleTerm, newLiteral, new Formula[] { formula });
			rules.add(rule);
			return;
		}

		if (direction && formula instanceof Exists) {
			Exists e = (Exists) formula;
			transformBody(direction, e.getFormula(), moduleTerm, bodies, rules);
			return;
		}
		
		if (formula instanceof Forall) {
			Forall e = (Forall) formula;
			DefaultNegation defNeg = factory.defaultNegation(e.getFormula());
			transformBody(!direction, factory.exists(e.getBoundVariables(), defNeg), moduleTerm, bodies, rules);
			return;
		}

		if (direction)
			bodies.add(formula);
		if (!direction)
			bodies.add(factory.defaultNegation(formula));
	}

	/**
	 * Dual of transformBody: splits a formula into alternatives, each of which later gives its own
	 * rule. Disjunctions and implications split when positive (A -> B = not A or B), conjunctions
	 * and equivalences when negated; quantifiers are handled as in transformBody. Negative
	 * literals have no separate case here and reach the final step.
	 */
	private void transformHead(boolean direction, Formula formula, Term moduleTerm, Term p, List<Formula> bodies, List<Rule> rules) {
		if (formula instanceof DefaultNegation) {
			transformHead(!direction, ((DefaultNegation) formula).getFormula(), moduleTerm, p, bodies, rules);
			return;
		}

		if (direction && formula instanceof Disjunction) {
			for (Formula disjunct : ((Disjunction) formula).getDisjuncts())
				transformHead(direction, disjunct, moduleTerm, p, bodies, rules);
			return;
		}

		if (!direction && formula instanceof Conjunction) {
			for (Formula conjunct : ((Conjunction) formula).getConjuncts())
				transformHead(direction, conjunct, moduleTerm, p, bodies, rules);
			return;
		}

		if (direction && formula instanceof Implication) {
			Implication impl = (Implication) formula;
			transformHead(!direction, impl.getAntecedent(), moduleTerm, p, bodies, rules);
			transformHead(direction, impl.getConsequent(), moduleTerm, p, bodies, rules);
			return;
		}

		if (!direction && formula instanceof Equivalence) {
			Equivalence e = (Equivalence) formula;
			Formula i1 = factory.implication(e.getFormula1(), e.getFormula2());
			Formula i2 = factory.implication(e.getFormula2(), e.getFormula1());
			transformHead(direction, i1, moduleTerm, p, bodies, rules);
			transformHead(direction, i2, moduleTerm, p, bodies, rules);
			return;
		}

		// Same auxiliary-predicate construction as in transformBody; the queued rule is rewritten
		// later by processRules.
		if (!direction && formula instanceof Exists) {
			Exists e = (Exists) formula;
			List<Variable> freeVars = new ArrayList<Variable>();
			freeVars.addAll(e.getFreeVariables());

			Term[] headTerms = new Term[freeVars.size() + 1];
			Term[] bodyTerms = new Term[freeVars.size() + 1];
			
			for (int i = 0; i < freeVars.size(); i++) {
				Variable var = freeVars.get(i);
				headTerms[i] = var;
				bodyTerms[i] = var;
			}

			headTerms[headTerms.length - 1] = this.moduleTerm;
			bodyTerms[bodyTerms.length - 1] = this.moduleTerm;

			String name = predicateName(moduleTerm);
			PredicateSymbol headSymbol = factory.predicateSymbol(name, headTerms.length);
			Literal headLiteral = factory.literal(true, headSymbol, headTerms);
			PredicateSymbol newSymbol = factory.predicateSymbol(name, bodyTerms.length);
			Literal newLiteral = factory.literal(true, newSymbol, bodyTerms);

			bodies.add(factory.defaultNegation(headLiteral));
			Rule rule = factory.rule(moduleTerm, newLiteral, new Formula[] { formula });
			rules.add(rule);
			return;
		}

		if (direction && formula instanceof Exists) {
			Exists e = (Exists) formula;
			transformHead(direction, e.getFormula(), moduleTerm, p, bodies, rules);
			return;
		}
		
		if (formula instanceof Forall) {
			Forall e = (Forall) formula;
			DefaultNegation defNeg = factory.defaultNegation(e.getFormula());
			transformHead(!direction, factory.exists(e.getBoundVariables(), defNeg), moduleTerm, p, bodies, rules);
			return;
		}

		if (direction)
			bodies.add(formula);
		if (!direction)
			bodies.add(factory.defaultNegation(formula));
	}
	
	/**
	 * Rewrites each queued auxiliary rule; each was built with one head and one body formula, so
	 * index 0 covers it. The recursive calls collect their own auxiliary rules in fresh lists, so
	 * axioms does not grow during this loop.
	 */
	private void processRules(List<Rule> axioms, Term moduleTerm, Term p,
			List<Rule> result) {
		
		for (int i = 0; i < axioms.size(); i++)
			rewriteRule(axioms.get(i).getHeadFormula(0), axioms.get(i).getBodyFormula(0), moduleTerm, p, result);
	}

	/**
	 * Handles one head and body pair: the body is split into alternatives, each alternative
	 * becomes a rule with the given head, and then the queued auxiliary rules are rewritten the
	 * same way. This method's moduleTerm reaches addNegatedRules as its p argument, so it is the
	 * id and name base of the rules built there.
	 */
	private void rewriteRule(Formula head, Formula body, Term moduleTerm, Term p, List<Rule> result) {
		List<Formula> bodies = new ArrayList<Formula>();
		List<Rule> rules = new ArrayList<Rule>();
		transformHead(true, body, moduleTerm, p, bodies, rules);
		addNegatedRules(head, bodies, p, moduleTerm, rules, result);
		processRules(rules, moduleTerm, p, result);
	}

}
