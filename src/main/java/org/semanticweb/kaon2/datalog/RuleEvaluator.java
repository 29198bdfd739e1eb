package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Interface for objects which can evaluate rules
 */
public interface RuleEvaluator {
    /**
     * Compute the maximal number of matching facts for a given <code>goal</code>.
     * Entries with negative return values in the <code>bindings</code> array are unbound!
     *
     * @param goal goal literal with variables substituted with bindings, if non-negative
     * @return number of matching facts for a given <code>goal</code>.
     */
    public int countMatches(Literal goal) throws KAON2Exception;
    
    /**
     * Return information about a given predicate. Only data within this evaluator will be considered.
     * Builtins and equality will not be handled.
     *
     * @param p predicate
     * @return evaluation information for the given predicate
     */
    public PredicateInfo getPredicateInfo(Predicate p) throws KAON2Exception;

    
    /**
     * Evaluates a rule. A rule body is an admissible adornment!
     * 
     * @param processor       processor for compiled subqueries
     * @param interruptFlag   interrupt flag
     * @param bindingConetxt  binding context
     * @param rule            datalog rule/query body
     * @param defaultResult   original default result
     * @param columns         columns to return
     * @param adornment       adornment (NULL for body evaluation)
     * @param threadBufferSize output thread buffer size
     * @return result for the evaluation of <code>rule</code> using <code>adornment</code>
     */
    public ResultIterator evaluateRule(
            DatalogProcessor processor,
            InterruptFlag interruptFlag,
            BindingContext bindingConetxt,
            Literal[] rule,
            ResultIterator defaultResult,
            Variable[] columns,
            Variable[] adornment,
            int threadBufferSize) throws KAON2Exception;

    /**
     * Evaluate a query.
     *
     * @param processor       processor for compiled subqueries
     * @param interruptFlag   interrupt flag
     * @param bindingConetxt  binding context
     * @param rule            datalog rule/query body
     * @param columns         columns to return
     * @param threadBufferSize output thread buffer size
     */
    public ResultIterator evaluateQuery(
            DatalogProcessor processor,
            InterruptFlag interruptFlag,
            BindingContext bindingConetxt,
            Literal[] rule,
            Variable[] columns,
            int threadBufferSize) throws KAON2Exception;

    /**
     * Whether the rule evaluation is already finished, i.e., the answer in <code>evaluate</code> will be correct
     * no matter how much information is in the <code>input</code> formula. All facts need to have been computed
     * for this flag to be set. It only applies to bodies and queries! Some evaluators may be able to set this flag as
     * part of <code>evaluateRule</code> or <code>evaluateQuery</code>.
     *
     * @return whether the rule evaluation is already finished, i.e., the answer in <code>evaluate</code> will be correct
     *         no matter how much information is in the <code>input</code> formula; 
     *         otherwise <code>false</code> will be returned
     */
    public boolean isFinished();
}
