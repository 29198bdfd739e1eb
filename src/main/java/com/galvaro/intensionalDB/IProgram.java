package com.galvaro.intensionalDB;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.graph.AggregationCycle;

import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This interface represents a set of rules.
 */
@ExcludePublicMembers
public interface IProgram {

  public IProgram copy() throws KAON2Exception;
  
  public IRule getQuery() throws KAON2Exception;

  public boolean isGrounded(Term dontcare0, Term dontcare1, IEDB[] dontcare2) 
    throws KAON2Exception;

  /**
   * Returns all rules of the query.
   * There can be more than one rule in a query if some IDB predicates
   * are defined by more than one rule.
   * 
   * @return The rules of the query.
   * @throws KAON2Exception
   */
  public IRule[] getQueryRules() throws KAON2Exception;

  /**
   * Returns a query with all rules of the query.
   * There can be more than one rule in a query if some IDB predicates
   * are defined by more than one rule.
   * 
   * @return The query.
   */
  public IProgram getQueryWithAllQueryRules() throws KAON2Exception;
  
  /**
   * Returns the rule at the given index.
   *  
   * @param 		index the index of the rule
   * @return  	the rule
   * @throws		KAON2Exception
   * */
  public IRule getRule(int index) throws KAON2Exception; 

  public int size() throws KAON2Exception;

  public Rule addRule(Rule rule) throws KAON2Exception;
  
  public Rule[] addRules(Rule[] rules) throws KAON2Exception;
  
  public List<Rule> addRules(Collection<? extends Axiom> rules) throws KAON2Exception;
  
  public void removeRule(Term axiomID) throws KAON2Exception;
  
  public void removeRule(Rule rule) throws KAON2Exception;
  
  public void removeRules(Rule[] rules) throws KAON2Exception;
  
  public void removeRules(Collection<? extends Rule> rules) throws KAON2Exception;
  
  public void setRule(int index, IRule rule);
  
  public IRule[] getRules() throws KAON2Exception;
  
  public void setRules(IRule[] rules)throws KAON2Exception;
  
  public void clear();

  public boolean checkIfRuleIsBottomUpEvaluable(IRule dontcare)
    throws KAON2Exception;

  public boolean checkIfProgramContainsAggregationCycles()
    throws KAON2Exception;
  
  public boolean checkIfProgramIsBottomUpEvaluable() throws KAON2Exception;
  public boolean checkIfProgramIsStratified() throws KAON2Exception;
  
  public Collection<AggregationCycle> determineAggregationCycles() throws KAON2Exception;

  /**
   * @param dontcare Something that is compared with the hashCode() method.
   * 
   * @return True (or false) if the rule is known (or not known) to this (fast).
   * @throws KAON2Exception Thrown if something went wrong.
   * 
   * If you change something in the rule base/program use removeRule() and addRule()
   * to avoid inconsistencies with this method.
   */
  public boolean containsAxiomID(Object dontcare) throws KAON2Exception;

  /**
   * This method searches through all axiom ids.
   * 
   * @param dontcare Something that is compared with the toString() method.
   * @return True (or false) if the rule is known (or not known) to this.
   * @throws KAON2Exception
   */
  public boolean containsAxiomIDString(String dontcare) throws KAON2Exception;

  /**
   * @param dontcare
   * @return true if the given rule has cross products in the rule body.
   */
  public boolean hasCrossProducts(Rule dontcare);
  
}
