/*
 * Rewrites logic rules into a normal form whose literals take plain variables as arguments, moving
 * repeated variables, ground terms and compound terms into extra binary literals placed in the
 * rule body. rewrite and rewriteRules both pass each rule to normalizeRule, which skips rules that
 * are already flat and otherwise runs normalizeLiteral on every body and head literal.
 * normalizeLiteral applies renameRepeatedVariables, which uses the recursive flattenTerm, and then
 * replaces arguments according to the four flags set in the constructor. Fresh variables are
 * numbered by the instance-wide variableCounter, while the ground-term map and the set of added
 * literals live for one rule only.
 */
package com.galvaro.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class NormalizingProgramRewriter extends AbstractProgramRewriter implements IProgramRewriter {

	/**
	 * Binary predicates for the added literals: reversePredicate takes the term first and the
	 * fresh variable second, while the other two take the fresh variable first.
	 */
	protected PredicateSymbol reversePredicate;
	protected PredicateSymbol repeatedVariablePredicate;
    protected PredicateSymbol bindingPredicate;

    /**
     * Suffix for fresh variable names; it is only ever incremented, so names stay distinct across
     * every rule this instance rewrites.
     */
    int variableCounter = 0;
    
    /**
     * Switches read by normalizeLiteral: renaming repeated variables, one shared variable per
     * ground term, replacing compound arguments, and whether builtin literals are rewritten at
     * all.
     */
    protected boolean flattenLiterals;
	protected boolean shareGroundTerms;
	protected boolean abstractArguments;
	protected boolean rewriteBuiltins;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode("")
	};

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its position modulo 5, so the five keys
		// repeat in a cycle.
		char[] chars = encoded.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public NormalizingProgramRewriter(IConfig config, boolean flattenLiterals, boolean shareGroundTerms, boolean abstractArguments, boolean rewriteBuiltins) {
		this.config = config;
        reversePredicate = KAON2Manager.factory().predicateSymbol(STRINGS[3],2);
        repeatedVariablePredicate = KAON2Manager.factory().predicateSymbol(STRINGS[1],2);
        bindingPredicate = KAON2Manager.factory().predicateSymbol(STRINGS[2],2);
		this.flattenLiterals = flattenLiterals;
		this.shareGroundTerms = shareGroundTerms;
		this.abstractArguments = abstractArguments;
		this.rewriteBuiltins = rewriteBuiltins;
	}

	/**
	 * A literal counts as flat only when no variable appears twice among its argument variables
	 * and every argument is itself a variable; p(X, Y) is flat, while p(X, X) and p(f(X), Y) are
	 * not.
	 */
	private boolean isFlatLiteral(Literal literal) {
		Set<Variable> repeatedVars = findRepeatedVariables(literal);
		if (!repeatedVars.isEmpty()) {
			return false;
		}
		List<Variable> variableList = ((LiteralImpl)literal).getArgumentVariables();
		for (Variable variable: variableList) {
			if (variableList.lastIndexOf(variable) != variableList.indexOf(variable))
				return false;
		}
		for (int i=0; i<literal.getArity(); i++)
			if (! (literal.getArgument(i) instanceof Variable))
				return false;
		return true;
	}
	
    /**
     * Walks the argument variables in order and records a variable on its second sighting, so p(X,
     * Y, X, X) yields {X}, with each repeated variable listed once.
     */
    private Set<Variable> findRepeatedVariables(Literal literal) {
    	List<Variable> varList = ((LiteralImpl)literal).getArgumentVariables();
        Set<Variable> variables = new HashSet<Variable>();
        Set<Variable> repeatedVariables = new HashSet<Variable>();
        for (Variable variable: varList) {
        	if (variables.contains(variable))
        		repeatedVariables.add(variable);
        	else
        		variables.add(variable);
        }
    	return repeatedVariables;
    }

	/**
	 * The occurrence counts in varMap are shared across all arguments and nested terms of one
	 * literal, so for p(X, X) the first X stays and the second becomes a fresh V, with
	 * predicate(V, X) added to normalizingLiterals.
	 */
	private Term flattenTerm(Map<Variable, Integer> varMap, Term term, Vector<Literal> normalizingLiterals, Set<Literal> existingNormalizingLiterals, PredicateSymbol predicate) {
		// Ground terms hold no variables, so they are returned as they are.
		if (term.isGround())
			return term;
		else if (term instanceof Variable) {
			Variable variable = (Variable) term;
			if (varMap.keySet().contains(variable)) {
				int varCount = varMap.get(variable);
				varMap.put(variable, varCount + 1);
				// A count of 0 marks the first occurrence, which keeps the original variable.
				if (varCount > 0) {
					// create new variable
					Variable baseVar = KAON2Manager.factory().variable(STRINGS[0] + variableCounter++);
					Literal normalizingLiteral = KAON2Manager.factory().literal(true, predicate, new Term[] {baseVar, variable});
                    // The set is shared across the whole rule; a literal already in it is not
                    // added to the output vector again.
                    if (!existingNormalizingLiterals.contains(normalizingLiteral))
                    	normalizingLiterals.add(normalizingLiteral);
                    existingNormalizingLiterals.add(normalizingLiteral);
					return baseVar;
				} else
					return variable;
			} else 
				return variable;
		} else if (term instanceof FunctionalTerm) {
			// Compound terms are rebuilt with the same function symbol and recursively flattened
			// arguments.
			FunctionalTerm f = (FunctionalTerm) term;
			Term[] arguments = new Term[f.getArity()];
			for (int i=0; i<f.getArity(); i++) {
				Term currentTerm = f.getArguments()[i];
				arguments[i] = flattenTerm(varMap, currentTerm, normalizingLiterals, existingNormalizingLiterals, predicate);
			}
			return KAON2Manager.factory().functionalTerm(f.getFunctionSymbol(), arguments);
		}
		else return null;
	}
	
	/**
	 * Only literals with a repeated variable are rebuilt, with every variable starting at count 0;
	 * body literals link the copies through repeatedVariablePredicate and head literals through
	 * bindingPredicate.
	 */
	private Literal renameRepeatedVariables(Literal literal, Vector<Literal> normalizingLiterals, Set<Literal> existingNormalizingLiterals, boolean isHeadLiteral) {
		Set<Variable> repeatedVariables = findRepeatedVariables(literal);
		if (!repeatedVariables.isEmpty()) {
			Map<Variable, Integer> varMap = new HashMap<Variable, Integer>();
			for (Variable variable: repeatedVariables)
				varMap.put(variable, 0);
			Term[] arguments = new Term[literal.getArity()];
			for (int i=0; i<literal.getArity(); i++) {
				if (!isHeadLiteral)
					arguments[i] = flattenTerm(varMap, literal.getArgument(i), normalizingLiterals, existingNormalizingLiterals, repeatedVariablePredicate);
				else 
					arguments[i] = flattenTerm(varMap, literal.getArgument(i), normalizingLiterals, existingNormalizingLiterals, bindingPredicate);
			}
			return KAON2Manager.factory().literal(literal.isPositive(), literal.getPredicateSymbol(), arguments);
		}
		else
			return literal;
	}
	
	/**
	 * Ground-term bindings go into normalizingBodyLiterals, while renaming and abstraction
	 * literals go into normalizingHeadLiterals; the caller decides where each vector lands in the
	 * body.
	 */
	private Literal normalizeLiteral(Literal literal, Vector<Literal> normalizingBodyLiterals, Vector<Literal> normalizingHeadLiterals, Set<Literal> existingNormalizingLiterals, boolean isHeadLiteral, Map<Term,Variable> groundTermVariables) throws KAON2Exception {		
		if (isFlatLiteral(literal))
			return literal;
		// Builtin literals stay as written unless rewriteBuiltins is set.
		if ((literal instanceof IBuiltinLiteral) && (!rewriteBuiltins))
			return literal; 
		
		if (flattenLiterals)
			literal = renameRepeatedVariables(literal, normalizingHeadLiterals, existingNormalizingLiterals, isHeadLiteral);
		
		Term[] arguments = new Term[literal.getArity()];
		for (int i=0; i<literal.getArity(); i++) {
			if (literal.getArgument(i) instanceof Variable)
				arguments[i] = literal.getArgument(i);
			else if (literal.getArgument(i).isGround()) {
				// groundTermVariables spans all literals of the rule, so for p(a) and q(a) a
				// single variable V and one binding(V, a) serve both.
				if (shareGroundTerms) {
					Variable groundVar = groundTermVariables.get(literal.getArgument(i));
					if (groundVar == null) {
						groundVar = KAON2Manager.factory().variable(STRINGS[0] + variableCounter++);
						normalizingBodyLiterals.add(KAON2Manager.factory().literal(true, bindingPredicate, new Term[] {groundVar, literal.getArgument(i)}));
						groundTermVariables.put(literal.getArgument(i), groundVar);
					}
					arguments[i] = groundVar;
				} else
					arguments[i] = literal.getArgument(i);
			} else if (abstractArguments) {
				Variable rewriteVariable = KAON2Manager.factory().variable(STRINGS[0] + variableCounter++);
				arguments[i] = rewriteVariable;
				Literal normalizingLiteral;
				// Head and negative literals get binding(V, term), and positive body literals get
				// reverse(term, V), with the argument order swapped.
				if (isHeadLiteral || !literal.isPositive())
					normalizingLiteral = KAON2Manager.factory().literal(true, bindingPredicate, new Term[] {rewriteVariable, literal.getArgument(i)});
				else
					normalizingLiteral = KAON2Manager.factory().literal(true, reversePredicate, new Term[] {literal.getArgument(i), rewriteVariable});
				normalizingHeadLiterals.add(normalizingLiteral);
			} else
				arguments[i] = literal.getArgument(i);
		}
		
		return KAON2Manager.factory().literal(literal.isPositive(), literal.getPredicate(), arguments);	
	}
	
	private boolean isFlatRule(Rule rule) {
		for (int i=0; i<rule.getBodyLength(); i++)
			if (!isFlatLiteral(rule.getBodyLiteral(i)))
				return false;
		for (int i=0; i<rule.getHeadLength(); i++)
			if (!isFlatLiteral(rule.getHeadLiteral(i)))
				return false;
		
		return true;
	}
	
	/**
	 * Flat rules come back as the same object, which rewrite relies on to tell unchanged rules
	 * apart.
	 */
	private Rule normalizeRule(Rule rule) throws KAON2Exception {
		if (isFlatRule(rule))
			return rule;

		// determine toplevel terms that have to be bound to variables
		Vector<Literal> normalizingBodyLiterals = new Vector<Literal>();
		Vector<Literal> normalizingHeadLiterals = new Vector<Literal>();
		Vector<Literal> normalizedBody = new Vector<Literal>();

        Set<Literal> existingNormalizingLiterals = new HashSet<Literal>();
        Map<Term,Variable> groundTermVariables = new HashMap<Term,Variable>();
		
		for (int i=0; i<rule.getBodyLength(); i++) {
			// The vector passed as the ground-binding output (the local normalizingHeadLiterals)
			// is placed before the body literal, and the renaming and abstraction literals follow
			// it; both vectors are cleared before the next literal.
			Literal bodyLiteral = normalizeLiteral(rule.getBodyLiteral(i), normalizingHeadLiterals, normalizingBodyLiterals, existingNormalizingLiterals, false, groundTermVariables);
			normalizedBody.addAll(normalizingHeadLiterals);
			normalizedBody.add(bodyLiteral);
			normalizedBody.addAll(normalizingBodyLiterals);
			normalizingHeadLiterals.clear();
			normalizingBodyLiterals.clear();
		}
		
		Literal[] head = new Literal[rule.getHeadLength()];
		for (int i=0; i<head.length; i++) {
			// Head literals are rewritten in place, and the literals they need are appended to the
			// body after all body literals.
			head[i] = normalizeLiteral(rule.getHeadLiteral(i), normalizingHeadLiterals, normalizingBodyLiterals, existingNormalizingLiterals, true, groundTermVariables);
			normalizedBody.addAll(normalizingHeadLiterals);
			normalizedBody.addAll(normalizingBodyLiterals);
		}
		
		// The rebuilt rule keeps the axiom ID of the original rule.
		return KAON2Manager.factory().rule(rule.getAxiomID(), head, true, normalizedBody.toArray(new Literal[] {}));
	}

	/**
	 * Stores edbs in the inherited field, then swaps each rule that normalizeRule changed; the
	 * loop runs over the array fetched before any change, and the same program object is modified
	 * and returned.
	 */
	public IProgram rewrite(IProgram program, IEDB[] edbs) throws KAON2Exception {
		this.edbs = edbs;
		
		IRule[] rules = program.getRules();
		for (int i = 0; i < rules.length; i++) {
			Rule r = normalizeRule(rules[i]); 
			if (r != rules[i]) {
				program.removeRule(rules[i]);
				program.addRule(r);
			}
		}
		return program;
	}

	/**
	 * Returns a new list in input order, holding the normalized rule or, for a flat rule, the same
	 * instance.
	 */
	public Collection<Rule> rewriteRules(RewriterContext context, Collection<Rule> rules) throws KAON2Exception, InterruptedException {
		List<Rule> result = new ArrayList<Rule>();
		for (Rule rule : rules) {
			result.add(normalizeRule(rule));
		}
		return result;
	}
}
