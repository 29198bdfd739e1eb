/*
 * A rule evaluator that claims nothing. It counts no matches, describes no predicate, returns the
 * default result for any rule and refuses every query. It only stores the equality and expression
 * contexts given at construction, and none of its methods read them.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.DatalogProcessor;
import org.semanticweb.kaon2.datalog.PredicateInfo;
import org.semanticweb.kaon2.datalog.ResultIterator;
import org.semanticweb.kaon2.datalog.RuleEvaluator;
import org.semanticweb.kaon2.datalog.equality.EqualityContext;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The builtin evaluator registered by default. It keeps the equality context and the expression context;
 * it claims no predicate of its own, so rules handed to it yield their default result.
 */
public class DefaultBuiltin implements RuleEvaluator {
    protected final EqualityContext equalityContext;
    protected final ExpressionEvaluatorContext expressionEvaluatorContext;

    public DefaultBuiltin(EqualityContext equalityContext, ExpressionEvaluatorContext expressionEvaluatorContext) {
        this.equalityContext=equalityContext;
        this.expressionEvaluatorContext=expressionEvaluatorContext;
    }

    public int countMatches(Literal goal) {
        // Returns -1 for every goal, whatever its predicate.
        return -1;
    }

    public PredicateInfo getPredicateInfo(Predicate p) {
        // Returns null for every predicate, so no predicate information is offered.
        return null;
    }

    public ResultIterator evaluateRule(DatalogProcessor processor, InterruptFlag interruptFlag, BindingContext bindingConetxt, Literal[] rule, ResultIterator defaultResult, Variable[] columns, Variable[] adornment, int threadBufferSize) {
        // Every argument other than defaultResult is ignored, and that result is handed back
        // unchanged.
        return defaultResult;
    }

    public ResultIterator evaluateQuery(DatalogProcessor processor, InterruptFlag interruptFlag, BindingContext bindingConetxt, Literal[] rule, Variable[] columns, int threadBufferSize) throws KAON2Exception {
        // Always throws, so any query routed here fails with a KAON2Exception.
        throw new KAON2Exception("No builtin predicate in the query");
    }

    public boolean isFinished() {
        // Never reports itself as finished.
        return false;
    }
}
