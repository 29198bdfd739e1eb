package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.DatalogProcessor;
import org.semanticweb.kaon2.datalog.RuleEvaluator;

/**
 * A predicate computed by an extension (a builtin), in the shape of <code>PredicateInfo</code>:
 * <code>a()</code> predicate, <code>b()</code> evaluator, <code>c()</code> recursive, <code>d()</code> arity,
 * <code>e()</code> empty, <code>a(Literal,boolean[])</code> match cost, and the creation of an evaluation state.
 */
public interface f {
    Predicate a();

    RuleEvaluator b();

    boolean c();

    int d();

    boolean e();

    int a(Literal literal, boolean[] bound) throws KAON2Exception;

    /**
     * Creates the evaluation state for the bound arguments.
     *
     * @param datalogProcessor the processor hooks (may be <code>null</code>)
     * @param bindingContext the binding context
     * @param bound which arguments are bound
     * @param bindings argument positions of the bindings
     */
    o a(DatalogProcessor datalogProcessor, BindingContext bindingContext, boolean[] bound, int[][] bindings) throws KAON2Exception;
}
