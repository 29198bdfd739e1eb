package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Contains information for a rule evaluator about a predicate
 */
public interface PredicateInfo {
    /**
     * @return predicate
     */
    public Predicate getPredicate();
    
    /**
     * @return rule evaluator
     */
    public RuleEvaluator getEvaluator();
    
    /**
     * @return whether the predicate is recursive
     */
    public boolean isRecursive();
    
    /**
     * @return arity of the predicate
     */
    public int getArity();
    
    /**
     * @return <code>true</code>, if the predicate contains no facts
     */
    public boolean isEmpty();
    
    /**
     * Return the number of results for a given <code>goal</code>. !adornment[i] indicates that entry i
     * does <em>not</em> need to be matched -- literal from the rule, which ahs been bound with a previous literal.
     * 
     * @param goal goal to be evaluated
     * @param adornment adornment for the goal (runtime available)
     * @return non-negative entries in the goal are bound to the value
     */
    public int matchLiteral(Literal goal, boolean[] adornment) throws KAON2Exception;
}
