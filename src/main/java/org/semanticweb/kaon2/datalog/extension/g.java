/*
 * Adapts predicates computed by extensions to the engine's RuleEvaluator interface. Subclasses
 * resolve a predicate to an f. getPredicateInfo wraps that f in Info, and evaluateQuery marks the
 * ground arguments, finds where each requested column sits, asks the f for an evaluation state o
 * and wraps the state in a StateIterator. The iterator writes the ground arguments into the state,
 * opens it, skips rows that clash with them and projects each kept row into one shared buffer.
 */
package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.DatalogProcessor;
import org.semanticweb.kaon2.datalog.PredicateInfo;
import org.semanticweb.kaon2.datalog.ResultIterator;
import org.semanticweb.kaon2.datalog.RuleEvaluator;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Base of the rule evaluators whose predicates are computed by extensions ({@link f}). Subclasses give
 * <code>a_4(Predicate)</code> (the extension predicate, or <code>null</code>), <code>a(Literal)</code>
 * (the match count) and <code>a()</code> (finished).
 */
public abstract class g implements RuleEvaluator {

    /**
     * Returns null for a predicate the subclass does not compute; getPredicateInfo and
     * evaluateQuery both test for that.
     */
    public abstract f a_4(Predicate predicate) throws KAON2Exception;

    public abstract int a(Literal literal) throws KAON2Exception;

    public abstract boolean a();

    public int countMatches(Literal goal) throws KAON2Exception {
        return a(goal);
    }

    public PredicateInfo getPredicateInfo(Predicate p) throws KAON2Exception {
        f info=a_4(p);
        return info==null ? null : new Info(info);
    }

    public boolean isFinished() {
        return a();
    }

    /**
     * Evaluates a rule body made of one extension literal; a body of several literals is joined by the engine.
     */
    public ResultIterator evaluateRule(DatalogProcessor processor, InterruptFlag interruptFlag, BindingContext bindingConetxt, Literal[] rule, ResultIterator defaultResult, Variable[] columns, Variable[] adornment, int threadBufferSize) throws KAON2Exception {
        // Only the body, columns and buffer size go on; defaultResult and adornment play no part
        // here.
        return evaluateQuery(processor,interruptFlag,bindingConetxt,rule,columns,threadBufferSize);
    }

    /**
     * Evaluates a query of one extension literal: the ground arguments are its input, and the rows give the
     * values of <code>columns</code>.
     */
    public ResultIterator evaluateQuery(DatalogProcessor processor, InterruptFlag interruptFlag, BindingContext bindingConetxt, Literal[] rule, Variable[] columns, int threadBufferSize) throws KAON2Exception {
        // A body that is empty or longer than one literal throws.
        if (rule.length!=1)
            throw new KAON2Exception("An extension evaluates one literal, not "+rule.length);
        Literal literal=rule[0];
        f info=a_4(literal.getPredicate());
        if (info==null)
            throw new KAON2Exception("No extension for "+literal.getPredicate());
        // A position is bound when its argument is ground; for p(X,"a",Y), bound is
        // [false,true,false].
        boolean[] bound=new boolean[literal.getArity()];
        for (int i=0;i<bound.length;i++)
            bound[i]=literal.getArgument(i).isGround();
        // positions[c] is the first argument index that holds column c; for p(X,"a",Y) with
        // columns [Y,X] it is [2,0]. A repeated variable maps to its first position, and a column
        // missing from the literal throws.
        int[] positions=new int[columns.length];
        for (int c=0;c<columns.length;c++) {
            positions[c]=-1;
            for (int i=0;i<bound.length && positions[c]<0;i++)
                if (columns[c].equals(literal.getArgument(i)))
                    positions[c]=i;
            if (positions[c]<0)
                throw new KAON2Exception("Column "+columns[c]+" does not occur in "+literal);
        }
        // No binding positions are given (null); the ground values reach the state later, in
        // StateIterator.open.
        o state=info.a(processor,bindingConetxt,bound,null);
        return new StateIterator(state,literal,bound,positions);
    }

    /**
     * An extension predicate seen as {@link PredicateInfo}.
     */
    protected static class Info implements PredicateInfo {
        /**
         * Each PredicateInfo method forwards to the matching one-letter method of this f.
         */
        protected final f info;

        public Info(f info) {
            this.info=info;
        }

        public Predicate getPredicate() {
            return info.a();
        }

        public RuleEvaluator getEvaluator() {
            return info.b();
        }

        public boolean isRecursive() {
            return info.c();
        }

        public int getArity() {
            return info.d();
        }

        public boolean isEmpty() {
            return info.e();
        }

        public int matchLiteral(Literal goal, boolean[] adornment) throws KAON2Exception {
            return info.a(goal,adornment);
        }
    }

    /**
     * An evaluation state seen as {@link ResultIterator}; the rows are projected to the requested columns and
     * rows that disagree with a bound argument are skipped.
     */
    protected static class StateIterator implements ResultIterator {
        /**
         * Raw cursor of the extension; matches and skip index its rows by the literal's argument
         * positions.
         */
        protected final o state;
        protected final Literal literal;
        protected final boolean[] bound;
        protected final int[] positions;
        /**
         * One buffer for all rows: getRow returns this same array, and skip overwrites it, so a
         * caller must copy any values it keeps.
         */
        protected final Object[] row;

        public StateIterator(o state, Literal literal, boolean[] bound, int[] positions) {
            this.state=state;
            this.literal=literal;
            this.bound=bound;
            this.positions=positions;
            this.row=new Object[positions.length];
        }

        public int getColumnCount() {
            return row.length;
        }

        public void open() throws KAON2Exception {
            Object[] input=state.d();
            // The ground arguments must go into the state's input array before b_3 opens it;
            // positions past the end of the input array are left out.
            for (int i=0;i<bound.length && i<input.length;i++)
                if (bound[i])
                    input[i]=literal.getArgument(i);
            state.b_3();
            // Moves to the first row that agrees with the ground arguments, so the buffer holds a
            // row as soon as open returns.
            skip();
        }

        public void close() throws KAON2Exception {
            state.c();
        }

        public Object[] getRow() throws KAON2Exception {
            return row;
        }

        public boolean hasNext() throws KAON2Exception {
            // Passes on the state's exhausted flag f(), the same flag that skip loops on.
            return state.f();
        }

        public void next() throws KAON2Exception {
            // g advances the raw cursor, and skip then passes over any rows that clash.
            state.g();
            skip();
        }

        public int getRowIndex() throws KAON2Exception {
            return state.h();
        }

        protected void skip() throws KAON2Exception {
            // Stops at the first matching row after projecting it into the buffer, or when f()
            // reports the state exhausted; in that case the buffer keeps the last projected row.
            while (!state.f()) {
                Object[] values=state.e();
                if (matches(values)) {
                    for (int c=0;c<positions.length;c++)
                        row[c]=values[positions[c]];
                    return;
                }
                state.g();
            }
        }

        protected boolean matches(Object[] values) {
            for (int i=0;i<bound.length && i<values.length;i++) {
                if (bound[i]) {
                    Term argument=literal.getArgument(i);
                    // A null value at a bound position is not a clash; only a non-null value
                    // unequal to the literal's argument rejects the row. Positions past the
                    // shorter of bound and values are not checked.
                    if (values[i]!=null && !values[i].equals(argument))
                        return false;
                }
            }
            return true;
        }
    }
}
