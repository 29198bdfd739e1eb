/*
 * Describes one non-recursive predicate whose facts come from a database through its parent
 * connection source. It keeps the rule body and the parameter bindings for its columns for whoever
 * builds the queries, and reports the parent as the evaluator for the predicate.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.PredicateInfo;
import org.semanticweb.kaon2.datalog.RuleEvaluator;

public class JdbcRule implements PredicateInfo {

    protected final ConnectionSource parent;
    protected final Predicate predicate;
    protected final RuleBody body;
    protected final ParameterBinding[] columns;

    public JdbcRule(ConnectionSource parent, Predicate predicate, RuleBody body, ParameterBinding[] columns) {
        this.parent = parent;
        this.predicate = predicate;
        this.body = body;
        this.columns = columns;
    }

    @Override
    public Predicate getPredicate() {
        return predicate;
    }

    @Override
    public RuleEvaluator getEvaluator() {
        // The parent connection source evaluates the predicate, so every rule of one source shares
        // that evaluator.
        return parent;
    }

    @Override
    public boolean isRecursive() {
        return false;
    }

    @Override
    public int getArity() {
        return predicate.getArity();
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so callers never skip the rule as having no facts.
        return false;
    }

    @Override
    public int matchLiteral(Literal literal, boolean[] duplicateVariables) {
        // The result is just the number of true entries in duplicateVariables; for example {true,
        // false, true} gives 2, and the literal is not examined.
        int count = 0;
        for (boolean bool : duplicateVariables)
            if (bool)
                ++count;
        return count;
    }

    public RuleBody getBody() {
        return body;
    }

    public ParameterBinding[] getColumns() {
        return columns;
    }

}
