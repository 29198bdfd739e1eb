package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.apibase.rewriter.BaseRewriter;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.NonGroundTypeException;
import com.galvaro.internalapi.AxiomSource;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.LazySymbolHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * This rewriter replaces literals of the standard hierarchy predicates by
 * literals over prefixed, term specific predicate symbols and emits the
 * derived rules for these symbols.
 */
public class CngPredicateChecker extends BaseRewriter
implements Rewriter<Axiom,Axiom> {
    
	public static final String constantPrefix;

	/**
	 * The prefixes are used to encode predicate symbol names for terms.
	 */
	public static final String firstPrefix;
	public static final String secondPrefix;
	/**
	 * Error messages
	 */
	private static final String messages[];

	static {
		firstPrefix = decode("");
		secondPrefix = decode("");
		constantPrefix = decode("");
		messages = new String[] { decode(""), decode(""), decode("") };
	}

	/**
	 * Decodes a string by XOR-ing each character with a fixed five value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 106;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private boolean checkExisting = false;
	private boolean emitRules = true;
	
	public CngPredicateChecker(IConfig config, AxiomSource source) {
		this(config, source, true);
	}

	public CngPredicateChecker(IConfig config, AxiomSource source, boolean emitRules) {
		super(config, source);
		this.emitRules = emitRules;
	}

	public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
		boolean flag = NamesGroundHandler.controlFlag;
		List<Axiom> result = new ArrayList<Axiom>();
		for(Axiom axiom: axioms) {
			result.addAll(rewriteAxiom(axiom));
			if(flag) break;
		}
		return result;
	}
	
	public Collection<Axiom> rewriteAxiom(Axiom axiom) throws KAON2Exception {
		if(axiom instanceof Literal) {
			return rewriteLiteral((Literal) axiom);
		} else if(axiom instanceof IRule) {
			if(((IRule) axiom).isAxiom()) {
				List<Axiom> result = new ArrayList<Axiom>();
				result.add(axiom);
				return result;
			} else {
				return rewriteRule((IRule) axiom);
			}
		} else {
			List<Axiom> result = new ArrayList<Axiom>();
			result.add(axiom);
			return result;
		}
	}

	public void setCheckExisting(boolean b) {
		checkExisting = b;
	}
	
	/**
	 * Rewrite the hierarchy literals in a rule.
	 * @param rule
	 * @return The rewritten rule together with the derived rules
	 * @throws KAON2Exception
	 */
	private Collection<Axiom> rewriteRule(IRule rule) throws KAON2Exception {
		boolean flag = NamesGroundHandler.controlFlag;
		List<Axiom> result = new ArrayList<Axiom>();
		// Rewrite body literals
		Literal newBody[] = new Literal[rule.getBodyLength()];
		for(int i = 0; i < newBody.length; i++) {
			newBody[i] = normalizeLiteral(rule.getBodyLiteral(i));
			if(flag) break;
		}
		// Rewrite head literals
		Literal newHead[] = new Literal[rule.getHeadLength()];
		for(int i = 0; i < newHead.length; i++) {
			Literal lit = rule.getHeadLiteral(i);
			newHead[i] = rewriteHeadLiteral(rule, lit);
									
			switch(NewFLogicStandards.getStandardPredicate(lit)) {
			case 2:
				// Throw error for a non-ground second argument
				if(!lit.getArgument(1).isGround()) {
					throw new NonGroundTypeException(rule, lit);
				}
				// Add the derived rules
				if(emitRules) {
					addDerivedRules(lit.getArgument(1), lit.getArgument(lit.getArity()-1), result);
					if(flag) {
						throw new NonGroundTypeException(rule, lit);
					}
				}
				break;
			default:
				break;
			}
			if(flag) break;
		}
		// Combine the rewritten heads / bodies into one rule.
		IRule newRule = (IRule) KAON2Manager.factory().rule(rule.getAxiomID(), newHead, true, newBody);
		newRule.setAxiomState(rule.getAxiomState());
		result.add(newRule);
		return result;
	}

	/**
	 * Rewrites literal.
	 * @param lit
	 * @return The rewritten literal together with the derived rules.
	 * @throws KAON2Exception
	 */
	private Collection<Axiom> rewriteLiteral(Literal lit) throws KAON2Exception {		
		boolean flag = NamesGroundHandler.controlFlag;
		List<Axiom> result = new ArrayList<Axiom>();
		PredicateSymbol pred = null;
		switch(NewFLogicStandards.getStandardPredicate(lit)) {
		case 0:
		case 1:
			pred = NewFLogicStandards.directsubPredicateInternal();			
			result.add(KAON2Manager.factory().literal(lit.isPositive(), pred, lit.getArguments()));
			if(!emitRules) {
				return result;
			}
			result.add(buildPrefixRule(lit));
			addDerivedRules(lit.getArgument(1), lit.getArgument(lit.getArity()-1), result);
			if(!flag) {
				return result;
			}
			// fall through
		case 2:
			result.add(buildFirstLiteral(lit));
			addDerivedRules(lit.getArgument(1), lit.getArgument(lit.getArity()-1), result);
			if(!flag) {
				return result;
			}
			// fall through
		case 3:
			result.add(buildSecondLiteral(lit));
			addDerivedRules(lit.getArgument(1), lit.getArgument(lit.getArity()-1), result);
			if(!flag) {
				return result;
			}
			// fall through
		case 7:
			addDerivedRules(lit.getArgument(0), lit.getArgument(lit.getArity()-1), result);
			result.add(lit);
			if(!flag) {
				return result;
			}
			result.add(lit);
			return result;
		// Default: keep the literal unchanged
		default:
			result.add(lit);
			return result;
		}
	}
	
	public static boolean isHierarchyPredicate(PredicateSymbol pred) throws DataModelException {
		if(pred == NewFLogicStandards.directsubPredicateInternal()) return true;
		if(pred == NewFLogicStandards.subPredicateInternal()) return true;
		if(pred == NewFLogicStandards.directisaPredicateInternal()) return true;
		if(pred == NewFLogicStandards.isaPredicateInternal()) return true;
		if(pred == NewFLogicStandards.directsubPredicate()) return true;
		if(pred == NewFLogicStandards.subPredicate()) return true;
		if(pred == NewFLogicStandards.directisaPredicate()) return true;
		if(pred == NewFLogicStandards.isaPredicate()) return true;
		return false;
	}
	
	/**
	 * Replaces literals of the standard predicates 2 and 3 that have a ground
	 * second argument with a literal over the prefixed predicate symbol of
	 * that argument. Other literals are returned unchanged.
	 * @param lit
	 * @return A normalized version of lit.
	 * @throws KAON2Exception
	 */
	public static Literal normalizeLiteral(Literal lit) throws KAON2Exception {
		Literal newLit = lit;
		Term args[] = lit.getArguments();
		switch(NewFLogicStandards.getStandardPredicate(lit)) {
		case 2:
			if(args[1].isGround()) { //The symbol is not a variable
				newLit = buildFirstLiteral(lit);
			}
			break;			
		case 3:
			if(args[1].isGround()) { //The symbol is not a variable
				newLit = buildSecondLiteral(lit);
			}
			break;			
		default:
			break;
		}
		return newLit;
	}
	
	/**
	 * Maps the standard predicates 2 and 3 to the prefixed predicate symbol
	 * of a ground second argument.
	 * @param pred
	 * @param secondArg
	 * @return The resulting predicate symbol.
	 */
	public static PredicateSymbol mapPredicate(PredicateSymbol pred, Term secondArg) {
		PredicateSymbol newPred = pred;
		 switch(NewFLogicStandards.getStandardPredicate(pred)) {
		    case 2:
		    	if(secondArg.isGround()) {
		    		newPred = secondPrefixPredicate(secondArg);
		    	}
		    	break;
		    case 3:
		    	if(secondArg.isGround()) {
		    		newPred = firstPrefixPredicate(secondArg);
		    	}
		    	break;
		    default:
		    	break;
	     	}
		 return newPred;
	}
	
	/**
	 * This is used when rewriting the rule heads.
	 * 
	 * @param rule The rule the literal belongs to.
	 * @param lit A literal to be rewritten.
	 * @return A literal over the prefixed predicate symbol of the 2nd argument.
	 * @throws KAON2Exception if the 2nd argument is not ground
	 */
	private Literal rewriteHeadLiteral(Rule rule, Literal lit) throws KAON2Exception {
		Literal newLit = lit;
		Term args[] = lit.getArguments();
		switch(NewFLogicStandards.getStandardPredicate(lit)) {
		case 2:
			if(args[1].isGround()) { //The symbol is not a variable
				newLit = buildFirstLiteral(lit);				
			} else {
				throw new NonGroundTypeException(rule, lit);
			}
			break;			
		case 3:
			if(args[1].isGround()) { //The symbol is not a variable
				newLit = buildSecondLiteral(lit);				
			} else {
				throw new NonGroundTypeException(rule, lit);
			}
			break; 
		default:
			break;
		}
		return newLit;
	}

	private static Literal buildSecondLiteral(Literal lit) {
		Term args[] = new Term[2];
		Literal newLit;
		PredicateSymbol sym = firstPrefixPredicate(lit.getArgument(1));
		args[0] = lit.getArgument(0);
	    args[1] = lit.getArgument(2);
	    newLit = KAON2Manager.factory().literal(lit.isPositive(), sym, args);
		return newLit;
	}

	private static PredicateSymbol firstPrefixPredicate(Term secondArg) {
		LazySymbolHolder sym = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(firstPrefixName(secondArg), 2);
		sym.markGroundSymbol();
		return sym;
	}		

	private static Literal buildFirstLiteral(Literal lit)
			throws KAON2Exception {
		Literal newLit;
		PredicateSymbol sym;
		Term args[];
		Term secondArg = lit.getArgument(1);
		if(!secondArg.isGround()) throw new KAON2Exception(messages[2] + lit + messages[1] + secondArg + messages[0]);
		args = new Term[2];
		sym = secondPrefixPredicate(secondArg);
		args[0] = lit.getArgument(0);
		args[1] = lit.getArgument(2);
		newLit = KAON2Manager.factory().literal(lit.isPositive(), sym, args);
		return newLit;
	}	

	private static PredicateSymbol secondPrefixPredicate(Term secondArg) {
		LazySymbolHolder sym = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(secondPrefixName(secondArg), 2);
		sym.markGroundSymbol();
		return sym;
	}
	
	/**
	 * Builds a rule of the form
	 * 
	 * firstPrefix(?, instance, concept) :- firstPrefixName(instance)(?, concept)
	 * 
	 * @param instance
	 * @param concept
	 * @return The rule, or null if an axiom with its ID already exists
	 * @throws KAON2Exception
	 */
	protected Rule buildFirstRule(Term instance, Term concept) throws KAON2Exception {	
		if(hasAxiomID(instance)) return null;		
		
		Term[] headArgs = new Term[3];
		Term[] bodyArgs = new Term[2];
		LazySymbolHolder head = (LazySymbolHolder) factory.predicateSymbol(firstPrefix, 3);
		LazySymbolHolder body = (LazySymbolHolder) factory.predicateSymbol(firstPrefixName(instance), 2);
		body.markGroundSymbol();
		headArgs[0] = factory.variable("");
		headArgs[1] = instance;
		headArgs[2] = concept;
		bodyArgs[1] = headArgs[2];
		bodyArgs[0] = headArgs[0];
		Constant id = KAON2Manager.factory().constant(firstPrefixName(instance));
		Literal headLit = KAON2Manager.factory().literal(true, head, headArgs);
		Literal bodyLit = KAON2Manager.factory().literal(true, body, bodyArgs);
		Rule rule = KAON2Manager.factory().rule(id, headLit, new Literal[] {bodyLit});
		if(rule instanceof IRule) {
			((IRule)rule).getAxiomState().markGenerated();
		}
		return rule;
	}

	/**
	 * Builds a rule of the form
	 * 
	 * secondPrefix(?, instance, concept) :- secondPrefixName(instance)(?, concept)
	 * 
	 * @param instance
	 * @param concept
	 * @return The rule, or null if an axiom with the instance's ID already exists
	 * @throws KAON2Exception
	 */
	private Rule buildSecondRule(Term instance, Term concept) throws KAON2Exception {	
		if(hasAxiomID(instance)) return null;		
		
		Term[] headArgs = new Term[3];
		Term[] bodyArgs = new Term[2];
		LazySymbolHolder head = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(secondPrefix, 3);
		LazySymbolHolder body = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(secondPrefixName(instance), 2);
		body.markGroundSymbol();
		headArgs[0] = KAON2Manager.factory().variable("");
		headArgs[1] = instance;
		headArgs[2] = concept;
		bodyArgs[1] = headArgs[2];
		bodyArgs[0] = headArgs[0];
		Constant id = KAON2Manager.factory().constant(secondPrefixName(instance)+"1");
		Literal headLit = KAON2Manager.factory().literal(true, head, headArgs);
		Literal bodyLit = KAON2Manager.factory().literal(true, body, bodyArgs);
		Rule rule = KAON2Manager.factory().rule(id, headLit, new Literal[] {bodyLit});
		if(rule instanceof IRule) {
			((IRule)rule).getAxiomState().markGenerated();
		}
		return rule;
	}
	
	/**
	 * Builds a rule of the form
	 * 
	 * firstPrefixName(instance)(?, concept) :- secondPrefixName(instance)(?, concept)
	 * 
	 * @param instance
	 * @param concept
	 * @return The rule, or null if an axiom with the instance's ID already exists
	 * @throws KAON2Exception
	 */
	protected Rule buildThirdRule(Term instance, Term concept) throws KAON2Exception {	
		if(hasAxiomID(instance)) return null;		
		
		Term[] headArgs = new Term[2];
		Term[] bodyArgs = new Term[2];
		LazySymbolHolder head = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(firstPrefixName(instance), 2);
		head.markGroundSymbol();
		LazySymbolHolder body = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(secondPrefixName(instance), 2);
		body.markGroundSymbol();
		headArgs[0] = KAON2Manager.factory().variable("");
		headArgs[1] = concept;
		bodyArgs[1] = concept;
		bodyArgs[0] = headArgs[0];
		Constant id = KAON2Manager.factory().constant(secondPrefixName(instance)+"2");
		Literal headLit = KAON2Manager.factory().literal(true, head, headArgs);
		Literal bodyLit = KAON2Manager.factory().literal(true, body, bodyArgs);
		Rule rule = KAON2Manager.factory().rule(id, headLit, new Literal[] {bodyLit});
		if(rule instanceof IRule) {
			((IRule)rule).getAxiomState().markGenerated();
		}
		return rule;
	}
	
	/**
	 * Adds the second, first and third derived rules for the given terms
	 * to the list of rules. 
	 * 
	 * @param term
	 * @param arg1
	 * @param rules
	 * @throws KAON2Exception
	 */	
	protected void addDerivedRules(Term term, Term arg1, List<Axiom> rules) throws KAON2Exception {
		Rule rule = buildSecondRule(term, arg1);
		if(rule!= null) rules.add(rule);
		rule = buildFirstRule(term, arg1);
		if(rule!= null) rules.add(rule);
		rule = buildThirdRule(term, arg1);
		if(rule!= null) rules.add(rule);
	}
	/**
	 * Builds a rule of the form 
	 * 
	 *    target(?p,?s) :- source(?p,?s).
	 *    
	 *  ... where target and source are the prefixed symbols of the second
	 *  and first argument, respectively, of the given literal.    
	 * 
	 * @param lit
	 * @return The rule
	 */
	protected Rule buildPrefixRule(Literal lit) {
		boolean flag = NamesGroundHandler.controlFlag;
		Term[] args = new Term[2];
		Term[] sargs = new Term[2];
		LazySymbolHolder body = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(
				firstPrefixName(lit.getArgument(0)), 2);
		body.markGroundSymbol();
		LazySymbolHolder head = (LazySymbolHolder) KAON2Manager.factory().predicateSymbol(
				firstPrefixName(lit.getArgument(1)), 2);
		head.markGroundSymbol();
		args[0] = KAON2Manager.factory().variable("");
		sargs[0] = args[0];
		args[1] = lit.getArgument(2);
		sargs[1] = lit.getArgument(2);
		
		Constant id = factory.constant(constantName(lit));
		Literal headLit = KAON2Manager.factory().literal(true, head, sargs);
		Literal bodyLit = KAON2Manager.factory().literal(true, body, args);
		Rule rule = KAON2Manager.factory().rule(id, headLit, new Literal[] {bodyLit});
		if(rule instanceof IRule) {
			((IRule)rule).getAxiomState().markGenerated();
		}
		if(flag) {
			if(KAON2Manager.a) {
				KAON2Manager.a = false;
			} else {
				KAON2Manager.a = true;
			}
		}
		return rule;
	}

	public static String constantName(Literal lit) {
		 return constantPrefix + lit.getArgument(0).toString() + "" + lit.getArgument(1);
	}
	
	public static String asName(String prefixName) {
		return prefixName;
	}

	public static String asLocalName(String prefixLocalName) {
		return prefixLocalName;
	}


	public static String secondPrefixName(Term entity) {
		return secondPrefix + asName(entity.toString()) + "";
	}
	
	public static String firstPrefixName(Term entity) {
		return firstPrefix + asName(entity.toString()) + "";
	}	
	
	public static String extractTermName(PredicateSymbol pred) {
		try {
			pred = SymbolResolver.resolve(pred, false);
		} catch (KAON2Exception kae) {
			// keep the unresolved symbol
		}
		String name = pred.getName();
		if(name.startsWith(firstPrefix)) {
			if(firstPrefix.length() == name.length()) return null; //Illegal symbol
			return asLocalName(name.substring(firstPrefix.length(), name.length()-1));
		} else if(name.startsWith(secondPrefix)) {
			if(secondPrefix.length() == name.length()) return null; //Illegal symbol
			return asLocalName(name.substring(secondPrefix.length(), name.length()-1));
		} else {
			return null;
		}
	}
	
	public static Term groundTermOf(PredicateSymbol pred) throws KAON2Exception {
		try {
			pred = SymbolResolver.resolve(pred, false);
		} catch (KAON2Exception kae) {
			// keep the unresolved symbol
		}
		String str = extractTermName(pred);
		if(str==null) return null; //An ill formed symbol.
		return KAON2Manager.factory().groundTerm(str, new Namespaces());		
	}

	private boolean hasAxiomID(Term term) throws KAON2Exception {
		if(checkExisting) {
			return AngPredicateChecker.getOntology().containsAxiomIDString(firstPrefixName(term));
		} else return false;
	}
	
	public static boolean isGroundSymbol(PredicateSymbol symbol) {
		return ((LazySymbolHolder)symbol).isGroundSymbol();
	}
	
	public static boolean isPrefixedGroundSymbol(PredicateSymbol symbol) {
		if(!((LazySymbolHolder)symbol).isGroundSymbol()) return false;
		try {
			symbol = SymbolResolver.resolve(symbol, false);
		} catch (KAON2Exception kae) {
			// keep the unresolved symbol
		} 
		if(symbol==null) return false;
		return hasAnyPrefix(symbol);
	}
	
	public static boolean isSecondPrefixedGroundSymbol(PredicateSymbol symbol) {
		if(!((LazySymbolHolder)symbol).isGroundSymbol()) return false;
		try {
			symbol = SymbolResolver.resolve(symbol, false);
		} catch (KAON2Exception kae) {
			// keep the unresolved symbol
		} 
		if(symbol==null) return false;
		return hasSecondPrefix(symbol);
	}	
	
	public static boolean isAnyPrefixed(PredicateSymbol pred) {
		return hasSecondPrefix(pred) || hasAnyPrefix(pred);
	}	
	
	public static boolean hasAnyPrefix(PredicateSymbol pred) {
		String name = pred.getName();
		return (name.length() > firstPrefix.length() && name.startsWith(firstPrefix)) || 
		 (name.length() > secondPrefix.length() && name.startsWith(secondPrefix));
	}	
	
	public static boolean hasSecondPrefix(PredicateSymbol pred) {
		String name = pred.getName();
		return name.length() > secondPrefix.length() && name.startsWith(secondPrefix);
	}				

	public static boolean isCngPredicate(PredicateSymbol pred) {
		return isAnyPrefixed(pred);
	}

	public static boolean isConceptEncoded(PredicateSymbol pred) {
		return isPrefixedGroundSymbol(pred);
	}

	public static boolean isConceptTable(PredicateSymbol pred) {
		return isConceptEncoded(pred);
	}

	public static boolean isConceptPredicate(PredicateSymbol pred) {
		try {
			return isHierarchyPredicate(pred) || isConceptEncoded(pred);
		} catch (DataModelException e) {
			return false;
		}
	}

	public static Term getConcept(PredicateSymbol pred) throws KAON2Exception {
		return groundTermOf(pred);
	}

	public static String getConceptName(PredicateSymbol pred) {
		return extractTermName(pred);
	}

	public static PredicateSymbol encodeWithConcept(PredicateSymbol pred, Term concept) {
		return mapPredicate(pred, concept);
	}

	public static boolean isDirectSubPredicate(PredicateSymbol pred) {
		return !hasSecondPrefix(pred) && hasAnyPrefix(pred);
	}

	public static String directSubPredicateName(Term concept) {
		return firstPrefixName(concept);
	}

	public static String directIsaPredicateName(Term concept) {
		return secondPrefixName(concept);
	}
}
