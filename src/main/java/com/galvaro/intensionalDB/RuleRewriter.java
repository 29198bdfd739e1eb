/*
 * Renames a term inside the ontology's rules. rewriteAxioms uses containsTarget to find rules
 * having a literal whose last argument is the very object oldTerm, builds each replacement through
 * rewriteRule and rewriteLiteral, then swaps it into the ontology. When the ontology preserves
 * formatting, the original axiom text moves to the new rule and its "@"-prefixed occurrences of
 * the old term are renamed. Each method reads Unifier.stop once on entry.
 */
package com.galvaro.intensionalDB;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.logic.IRule;

import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

public class RuleRewriter {
  private IConfig config;
  private Ontology ontology;
  private Term oldTerm, newTerm;

  public RuleRewriter(IConfig config, Ontology ontology, Term oldTerm, Term newTerm) {
    this.config = config;
    this.ontology = ontology;
    this.oldTerm = oldTerm;
    this.newTerm = newTerm;
  }

  public void rewriteAxioms(Collection<? extends Axiom> axioms) throws KAON2Exception {
    int stop = Unifier.stop;
    Rule[] origAxioms = new Rule[axioms.size()];
    axioms.toArray(origAxioms);
    
    // Entry i pairs with origAxioms[i] and stays null when that rule lacks oldTerm, so the second
    // loop leaves it alone; the runtime type is IRule, so every rule from rewriteRule must be an
    // IRule, just as toArray above needs every axiom to be a Rule.
    Rule[] transAxioms = new IRule[origAxioms.length];
    for (int i = 0; i < origAxioms.length; i++) {
      if (containsTarget(origAxioms[i]))
        transAxioms[i] = rewriteRule(origAxioms[i]);
      if (stop != 0) break;
    }

    // All rewrites are built before the ontology changes, and each old axiom is removed before its
    // replacement is added.
    for (int i = 0; i < transAxioms.length; i++) {
      if (transAxioms[i] != null) {
        ontology.removeAxiom(origAxioms[i]);
	    //formatting
	    if (ontology.getOntologyFormatting().formattingPreservationEnabled()) {
	        // rewriteRule copied the original text onto the new rule, so it is found here;
	        // String.replace renames every occurrence, e.g. "@a" becomes "@b" when the terms print
	        // as a and b.
	        String axiomText = ontology.getOntologyFormatting().getAxiomText(transAxioms[i]);
	        if (axiomText != null) {
	            ontology.getOntologyFormatting().setAxiomText(transAxioms[i], axiomText.replace("@"+oldTerm.toString(), "@"+newTerm.toString()));
	        }
	    }
	    ontology.addAxiom(transAxioms[i]);
      }
      if (stop != 0) break;
    }
  }

  private Literal rewriteLiteral(Literal literal) {
    int stop = Unifier.stop;
    // Only the last argument is tested, by identity, so a literal needs at least one argument.
    boolean renameLiteral = literal.getArgument(literal.getArity() - 1) == oldTerm;

    if (renameLiteral) {
      Term[] terms = new Term[literal.getArity()];
      for (int j = 0; j < literal.getArity() - 1; j++) {
        terms[j] = literal.getArgument(j);
        if (stop != 0) break;
      }

      // For p(x, y, old) this yields p(x, y, new) with the same sign and predicate.
      terms[terms.length - 1] = newTerm;

      literal =
        KAON2Manager.factory().literal(
          literal.isPositive(),
          literal.getPredicateSymbol(),
          terms);
    }
    else {
      // Unaffected literals are cloned through config instead of being shared with the old rule.
      literal = config.clone(literal);
    }

    return literal;
  }
  private Rule rewriteRule(Rule originalRule) throws KAON2Exception {
    int stop = Unifier.stop;
    Literal[] newBodyLiterals = new Literal[originalRule.getBodyLength()];
    Literal[] newHeadLiterals = new Literal[originalRule.getHeadLength()];

    for (int i = 0; i < originalRule.getBodyLength(); i++) {
      newBodyLiterals[i] = rewriteLiteral(originalRule.getBodyLiteral(i));
      if (stop != 0) break;
    }

    for (int i = 0; i < originalRule.getHeadLength(); i++) {
      newHeadLiterals[i] = rewriteLiteral(originalRule.getHeadLiteral(i));
      if (stop != 0) break;
    }

    // Axiom ID and head-conjunctive flag carry over, so only the literals differ.
    Rule newRule = KAON2Manager.factory().rule(
		originalRule.getAxiomID(),
		newHeadLiterals, 
	    originalRule.isHeadConjunctive(),
	    newBodyLiterals);
    
    //transform formatting if possible
    if (ontology.getOntologyFormatting().formattingPreservationEnabled()) {
    ontology.getOntologyFormatting().setAxiomText(newRule, ontology.getOntologyFormatting().getAxiomText(originalRule));
    }

    return newRule;
  }

  private boolean containsTarget(Rule rule) {
    int stop = Unifier.stop;
    // Same last-argument identity test as rewriteLiteral; body literals come before head literals
    // and the first hit returns.
    for (int i = 0; i < rule.getBodyLength(); i++) {
      Literal literal = rule.getBodyLiteral(i);
      if (literal.getArgument(literal.getArity() - 1) == oldTerm)
        return true;
      if (stop != 0) break;
    }

    for (int i = 0; i < rule.getHeadLength(); i++) {
      Literal literal = rule.getHeadLiteral(i);
      if (literal.getArgument(literal.getArity() - 1) == oldTerm)
        return true;
      if (stop != 0) break;
    }

    return false;
  }
}
