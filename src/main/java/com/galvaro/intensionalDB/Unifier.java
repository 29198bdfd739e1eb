/*
 * Matches KAON2 terms and literals and records variable bindings. matchTerms, bindVariable,
 * matchFunctional, matchTermArrays and matchConstant unify in both directions and keep bindings in
 * a variable-to-term map; match, matchLiterals and matchArraysBound run them on a fresh Hashtable,
 * then copy the first side's bindings into array slots given by IndexedVariable.getIndex().
 * matchBind and matchGround match one way, binding only first-side variables straight into that
 * array. instantiateTerms rebinds terms against a context array. Most loops test the static stop
 * flag through a local copy taken on entry.
 */
package com.galvaro.intensionalDB;

import com.galvaro.extensionalDB.basics.MatchableTerm;
import com.galvaro.internalapi.logic.IndexedVariable;
import com.galvaro.utils.SimpleList;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;

public class Unifier {

  // when non-zero, every loop stops after its first pass
  public static int stop = 0;
  
  public static boolean match(Term term1, Term term2, Term[] bindings) {
    int stop = Unifier.stop;
    
    Hashtable t = new Hashtable();
    if (!matchTerms(term1,term2,t)) return false;
    // Each free variable of term1 must be an IndexedVariable; one the match left unbound gets
    // null, since Hashtable.get returns null for a missing key.
    for (Iterator vit = term1.getFreeVariables().iterator(); vit.hasNext();) {
      IndexedVariable var=(IndexedVariable) vit.next();
      
      bindings[var.getIndex()] = (Term) t.get(var);
    
      if(stop !=0) break;
    }
    return true;
  }
  
  public static boolean matchTerms(Term term1, Term term2, Map bindings) {
    // A null term2 matches anything and binds nothing; distinct constants fail because only
    // identity and functional structure are compared.
    if (term2 == null)
      return true;
    else if (term1 instanceof Variable)
      return bindVariable((Variable) term1, term2, bindings);
    else if (term1 == term2)
      return true;
    else if (term2 instanceof Variable)
      return bindVariable((Variable) term2, term1, bindings);
    else if (term1 instanceof FunctionalTerm && term2 instanceof FunctionalTerm) //both are complex terms
      return matchFunctional((FunctionalTerm) term1, (FunctionalTerm) term2, bindings);
    else
      return false;
  }

  private static SimpleList collectChain(
    IndexedVariable startVar,
    Map<Variable, Term> m,
    Set<TermPair> followedLinks) {
    int stop = Unifier.stop;
    // Walks bindings from startVar and returns the terms reached, e.g. {X→Y, Y→a} gives [Y, a]; a
    // link already in followedLinks, including one recorded by an earlier call given the same set,
    // is followed but not added again.
    SimpleList chain=new SimpleList();
    Term target=m.get(startVar);
    Term source=startVar;
    /* follow the bindings until the chain ends or leads back to the start variable;
     * each link is added only the first time it is met
     */
    
    while (target != null && target!=startVar) {
      //cycle detection
      TermPair tp = new TermPair(startVar,target);
      TermPair tp2= new TermPair(source,target);
      if (!(followedLinks.contains(tp) || followedLinks.contains(tp2))) {
        followedLinks.add(tp);
        followedLinks.add(tp2);
        chain.add(target);
      }
      source=target;
      target=m.get(target);
      if(stop !=0) break;
    }
    return chain;
  }
  
  private static Term nextBinding(IndexedVariable startVar, Map<Variable, Term> m, Set<TermPair> followedLinks) {
    // Returns startVar's binding only the first time per followedLinks set; later calls, and an
    // unbound variable, give null.
    Term target=m.get(startVar);
    
    if(target !=null) {
      TermPair tp = new TermPair(startVar,target);
      if (followedLinks.contains(tp)) {
        return null;
      }
      followedLinks.add(tp);
      return target;
    }
    else
      return null;
  }

  public static boolean matchTermArrays(Term[] args1, Term[] args2, Map t) {
    int stop = Unifier.stop;
    // Positions are matched into one map; args2 must be at least as long as args1, and its extra
    // entries are ignored.
    for (int i = 0; i < args1.length; i++) {
      if (!matchTerms(args1[i], args2[i], t))
        return false;
      if(stop !=0) break;
    }
    return true;
  }
  static boolean matchFunctional(FunctionalTerm term1, FunctionalTerm term2, Map t) {
    int stop = Unifier.stop;
    // Symbols and arities must agree before arguments are matched into the same map, so bindings
    // from earlier arguments constrain later ones.
    if (!term1.getFunctionSymbol().equals(term2.getFunctionSymbol()))
      return false;
    if (term1.getArity() != term2.getArity())
      return false;
    Term[] args1 = term1.getArguments();
    Term[] args2 = term2.getArguments();
    for (int i = 0; i < args1.length; i++) {
      if (!matchTerms(args1[i], args2[i], t))
        return false;
      if(stop !=0) break;
    }
    return true;
  }
  static boolean matchConstant(Constant con1, Term con2, Map<Variable, Term> bindMap) {
    // Only con2 can be bound: a variable con2 is bound to con1, a null con2 matches anything, and
    // any other term must be the same object.
    if (con1 == con2)
      return true;
    else if (con2 instanceof Variable)
      return bindVariable((Variable) con2, con1, bindMap);
    else if (con2 == null)
      return true;
    else
      return false;
  }
  
  //binds the variable, or matches its current binding against the term
  static boolean bindVariable(Variable var, Term term, Map<Variable, Term> bindMap) {
    
    // In the final case the existing binding is matched against term, so with {X→a} binding X to b
    // fails because a and b are distinct non-variables.
    Term x=bindMap.get(var);
    
    
  
    if(var == term) {
      bindMap.put(var, term);
      return true;
    }
    else if (x == null) {
      bindMap.put(var, term);
      return true;
    }
    else if(x == term) {
      return true;
    }
    else if(var == x) {
      bindMap.put(var, term);
      return true;
    }
    
    else if (x instanceof Variable && leadsBackTo(var, x, bindMap)) {
      // For {X→Y, Y→X} and term c, X is rebound to c first, so the recursive match of Y follows
      // Y→X, finds X already bound to c and succeeds, leaving X→c and Y→X.
      bindMap.put(var, term);
      return matchTerms(x, term, bindMap);
    }
    else
      return matchTerms(x, term, bindMap);
  }

  // true if following variable bindings from t reaches var
  private static boolean leadsBackTo(Variable var, Term t, Map<Variable, Term> bindMap) {
    // The seen set ends the walk on a cycle that does not pass through var.
    Set<Term> seen = new HashSet<Term>();
    while (t instanceof Variable && seen.add(t)) {
      if (t == var) return true;
      t = bindMap.get(t);
    }
    return false;
  }
  public static boolean matchBind(
		    Term term1,
		    Term term2,
		    Term[] bindings) {
		  int stop = Unifier.stop;
		  boolean isFun = (term1 instanceof FunctionalTerm && term2 instanceof FunctionalTerm);
		 
		  // Only term1's variables are bound, and a filled slot must hold the very object term2:
		  // with bindings[0]=a, variable index 0 matches a but fails on b; a variable term2 is
		  // treated as an ordinary term.
		  if (term1 instanceof Variable) {
		    int index = ((IndexedVariable) term1).getIndex();
		    if (bindings[index] == null) {
		      bindings[index] = term2;
		      return true;
		    }
		    else if (bindings[index] == term2) 
		      return true;
		    return false;
		  }
		  else if (term1 == term2) {
		    return true;
		  }
		  else if (isFun) {
		    FunctionalTerm fterm1 = (FunctionalTerm) term1;
		    FunctionalTerm fterm2 = (FunctionalTerm) term2;
		    if (!fterm1.getFunctionSymbol().equals(fterm2.getFunctionSymbol()))
		      return false;
		    if (fterm1.getArity() != fterm2.getArity())
		      return false;
		    for (int i = 0; i < fterm1.getArity(); i++) {
		      if (!matchBind(fterm1.getArgument(i), fterm2.getArgument(i),bindings))
		        return false;
		      if(stop != 0) break;
		    }
		    return true;
		  }
		  else 
		    return false;
		}
public static boolean matchGround(
	  Term term1,
	  Term term2,
	  Term[] bindings) {
	int stop = Unifier.stop;
	boolean isFun = (term1 instanceof FunctionalTerm && term2 instanceof FunctionalTerm);

	// A non-ground term2 succeeds with no binding; arguments are compared with matchBind, which
	// behaves the same here because every subterm of a ground term is ground.
	if (!term2.isGround())
	  return true;
	else if (term1 instanceof Variable) {
	  int index = ((IndexedVariable) term1).getIndex();
	  if (bindings[index] == null) {
	    bindings[index] = term2;
	    return true;
	  }
	  else if (bindings[index] == term2)
	    return true;
	  return false;
	}
	else if (term1 == term2) {
	  return true;
	}
	else if (isFun) {
	  FunctionalTerm fterm1 = (FunctionalTerm) term1;
	  FunctionalTerm fterm2 = (FunctionalTerm) term2;
	  if (!fterm1.getFunctionSymbol().equals(fterm2.getFunctionSymbol()))
	    return false;
	  if (fterm1.getArity() != fterm2.getArity())
	    return false;
	  for (int i = 0; i < fterm1.getArity(); i++) {
	    if (!matchBind(fterm1.getArgument(i), fterm2.getArgument(i), bindings))
	      return false;
        if(stop != 0) break;

	  }
	  return true;
	}
	else 
	  return false;
  }

  public static boolean matchLiterals(Literal lit1, Literal lit2, Term[] bindings) {
    int stop = Unifier.stop;
    // Predicate and arity are checked before any binding is made.
    if (!lit1.getPredicateSymbol().equals(lit2.getPredicateSymbol()))
      return false;
    if (lit1.getArity() != lit2.getArity())
      return false;
    Hashtable t=new Hashtable();
    Term[] a1=lit1.getArguments();
    Term[] a2=lit2.getArguments();
    
    
    if (!matchTermArrays(a1, a2, t)) {
      return false;
    }
    // Only lit1's argument variables are copied out, so bindings for lit2's variables are dropped
    // with the local table; lit1 must be a LiteralImpl.
    for (Iterator vit = ((LiteralImpl) lit1).getArgumentVariables().iterator(); vit.hasNext();) {
      IndexedVariable var=(IndexedVariable) vit.next();
      bindings[var.getIndex()] = (Term) t.get(var);
      if(stop != 0) break;
    }
    return true;
  }
  
  public static boolean matchArraysBound(Term[] args1, Term[] args2, Term[] bindings) {
    int stop = Unifier.stop;

    Hashtable t = new Hashtable();
    if (!matchTermArrays(args1, args2, t)) {
      return false;
    }
    
    // The set holds each variable of args1 once, even if it occurs in several arguments.
    Set varsFound = new HashSet();
    
    for (int i = 0; i < args1.length; i++) {
      varsFound.addAll(args1[i].getFreeVariables());
      if(stop != 0) break;
    }
    
    for (Iterator vit = varsFound.iterator(); vit.hasNext();) {
      IndexedVariable var=(IndexedVariable) vit.next();
      bindings[var.getIndex()] = (Term) t.get(var);
      if(stop != 0) break;
    }
    return true;
  }


  public static boolean matchArraysBind(Term[] args1, Term[] args2, Term[] bindings) {
    int stop = Unifier.stop;
    // Bindings accumulate in the shared array, so a variable bound by one argument must meet the
    // identical term later; on failure, slots filled by earlier arguments stay set.
    for (int i = 0; i < args1.length; i++) {
      if (!matchBind(args1[i], args2[i],bindings))
        return false;
      if(stop != 0) break;
    }
    return true;
  }

  public static boolean matchArraysGround(Term[] args1, Term[] args2, Term[] bindings) {
    int stop = Unifier.stop;
    for (int i = 0; i < args1.length; i++) {
      if (!matchGround(args1[i], args2[i], bindings))
        return false;
      if(stop != 0) break;
    }
    return true;
  }

  public static void instantiateTerms(Term[] terms, Term[] context, Term[] substitution) {
    int stop = Unifier.stop;
    // Ground terms are reused as they are and others are rebound against context, so each
    // non-ground term must be a MatchableTerm and substitution must be at least as long as terms.
    for (int i = 0; i < terms.length; i++) {
      if (terms[i].isGround()) {
        substitution[i] = terms[i];
        if(stop != 0) substitution[i] = ((MatchableTerm) terms[i]).rebind(context);
      }
      else
        substitution[i] = ((MatchableTerm) terms[i]).rebind(context);
      if(stop != 0) break;
    }
  }
}
