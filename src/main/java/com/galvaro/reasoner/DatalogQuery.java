/*
 * Evaluates one query against the reasoner's EDB, program and sources, then serves the answers
 * through a cursor. open() calls evaluate(). That method converts every rule that has a head into
 * clauses, turns the query formulas into alternative bodies and first tries pushToSource. Failing
 * that, it may swap the clauses for a magic-set rewriting, computes the needed relations with a
 * fresh Evaluator and collects one row per solution of each body. open() then drops duplicates,
 * sorts, cuts by offset and limit, and loads the first row into buffer. afterLast, next and
 * getNumberOfTuples throw until open() has set answers.
 */
package com.galvaro.reasoner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.RuleEvaluator;
import org.semanticweb.kaon2.datalog.equality.EqualityContext;
import org.semanticweb.kaon2.datalog.equality.EqualityGraph;
import org.semanticweb.kaon2.datalog.magic.MagicRewriter;
import org.semanticweb.kaon2.datalog.magic.MagicSetRewriter;
import org.semanticweb.kaon2.util.InterruptFlag;

import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.reasoner.IOntoBrokerQuery;

/**
 * A query of a {@link DatalogReasoner}. {@link #open()} evaluates the rules the query depends on (through the
 * magic-set rewriting when the query is one atom with bound arguments) and computes the answers; they are read
 * through the tuple buffer, which {@link #next()} refills.
 */
public class DatalogQuery implements IOntoBrokerQuery {

    /**
     * Passed to every Clause.Converter this class creates, both for the program's rules and for
     * the rules the magic-set rewriting returns.
     */
    private static final String AUXILIARY_PREFIX = "$query$";

    protected final DatalogReasoner reasoner;
    protected final Formula[] query;
    protected final Variable[] distinguishedVariables;
    /**
     * One slot per distinguished variable, in their order. tupleBuffer() hands out this same array
     * and fill() overwrites it in place, so a caller holding it sees it change after each next().
     */
    protected final Term[] buffer;
    /**
     * Given to the Evaluator and the magic-set rewriter, so interrupt() stops a running open().
     * close() replaces it, so an interrupt from an earlier run does not stop the next open().
     */
    protected InterruptFlag interruptFlag = new InterruptFlag();

    /**
     * A negative limit means no limit. open() then keeps every row from offset onwards.
     */
    protected int limit = -1;
    protected int offset = 0;
    protected boolean distinct = false;
    /**
     * A null value means no sorting. comparators may be null, shorter than sortPositions, or hold
     * null entries; RowComparator falls back to compareTerms for each of these.
     */
    protected int[] sortPositions;
    protected Comparator<Term>[] comparators;

    /**
     * A null value marks the query as not open. checkOpen() tests it, and close() and dispose()
     * reset it.
     */
    protected List<Term[]> answers;
    protected int position;
    protected boolean goalDirected;

    public DatalogQuery(DatalogReasoner reasoner, Formula[] query, Variable[] distinguishedVariables) {
        this.reasoner = reasoner;
        this.query = query;
        this.distinguishedVariables = distinguishedVariables;
        this.buffer = new Term[distinguishedVariables.length];
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public void sortResults(int[] positions) {
        sortResults(positions, null);
    }

    public void sortResults(int[] positions, Comparator<Term>[] comparators) {
        this.sortPositions = positions;
        this.comparators = comparators;
    }

    public void doNotSortResults() {
        sortResults(null, null);
    }

    public void interrupt() {
        interruptFlag.interrupt();
    }

    /** @return whether the last {@link #open()} evaluated the rules rewritten by the magic sets for the query's bound arguments */
    public boolean isGoalDirected() {
        return goalDirected;
    }

    /**
     * The steps run as distinct, then sort, then offset and limit, so offset and limit count
     * unique, sorted rows. For example, with 10 rows, offset 3 and limit 5, the cut is from 3 to
     * 8. With offset 12 it is from 10 to 10, which gives no answers.
     */
    public void open() throws KAON2Exception, InterruptedException {
        List<Term[]> result = evaluate();
        if (distinct) {
            // Keeps the first row seen for each Relation.Key, so the evaluation order of the
            // survivors is kept.
            Set<Relation.Key> seen = new HashSet<Relation.Key>();
            List<Term[]> unique = new ArrayList<Term[]>();
            for (Term[] row : result)
                if (seen.add(new Relation.Key(row)))
                    unique.add(row);
            result = unique;
        }
        if (sortPositions != null)
            Collections.sort(result, new RowComparator(sortPositions, comparators));
        int from = Math.min(offset, result.size());
        int to = limit < 0 ? result.size() : Math.min(result.size(), from + limit);
        // subList is only a view of result, so the rows are copied into a list of their own.
        answers = new ArrayList<Term[]>(result.subList(from, to));
        position = 0;
        // If there are no answers, fill() leaves buffer with whatever it held before.
        fill();
    }

    private List<Term[]> evaluate() throws KAON2Exception, InterruptedException {
        goalDirected = false;
        // A new Evaluator on each call starts with no loaded or derived relations, so facts added
        // to the EDB since the last open() are read again.
        Evaluator evaluator = new Evaluator(reasoner.edb, reasoner.module, reasoner.sources, interruptFlag);
        Clause.Converter converter = new Clause.Converter(AUXILIARY_PREFIX);
        List<Clause> clauses = new ArrayList<Clause>();
        // Rules with an empty head are not turned into clauses.
        for (IRule rule : reasoner.program.getRules())
            if (rule.getHeadLength() > 0)
                converter.convert(rule, clauses);
        // Each element is one alternative body, a conjunction of literals. The answers of all
        // alternatives are appended into one list below.
        List<List<Clause.Lit>> alternatives = converter.body(Arrays.asList(query), clauses);

        // When the source answers the whole query, no rule is evaluated at all.
        List<Term[]> pushed = pushToSource(evaluator, alternatives);
        if (pushed != null)
            return pushed;

        // Negated literals count as goals too, so the predicates they test are computed before
        // solve reads them.
        Set<Predicate> goals = new LinkedHashSet<Predicate>();
        for (List<Clause.Lit> body : alternatives)
            for (Clause.Lit l : body)
                if (l.kind != Clause.BUILTIN)
                    goals.add(l.predicate);
        // Only a query that converts to one alternative of one literal is tried. magicSets still
        // declines non-atoms, module-qualified goals and goals with no ground argument.
        if (alternatives.size() == 1 && alternatives.get(0).size() == 1)
            clauses = magicSets(evaluator, clauses, alternatives.get(0).get(0));
        evaluator.evaluate(clauses, goals);

        final List<Term[]> result = new ArrayList<Term[]>();
        for (List<Clause.Lit> body : alternatives)
            evaluator.solve(body.toArray(new Clause.Lit[body.size()]), -1, null, new Evaluator.Sink() {
                public void solution(Map<Variable, Term> bindings) {
                    Term[] row = new Term[distinguishedVariables.length];
                    for (int i = 0; i < row.length; i++)
                        row[i] = bindings.get(distinguishedVariables[i]);
                    result.add(row);
                }
            });
        return result;
    }

    /**
     * A query of atoms that are all answered by one source goes to the source as a whole (one SQL statement
     * for a JDBC source).
     *
     * @return the answers, or <code>null</code> if the query is not of that kind
     */
    private List<Term[]> pushToSource(Evaluator evaluator, List<List<Clause.Lit>> alternatives) throws KAON2Exception {
        // Needs at least one source and exactly one alternative with at least one literal.
        if (reasoner.sources.isEmpty() || alternatives.size() != 1 || alternatives.get(0).isEmpty())
            return null;
        RuleEvaluator source = null;
        List<Clause.Lit> body = alternatives.get(0);
        Literal[] literals = new Literal[body.size()];
        Set<Variable> variables = new HashSet<Variable>();
        for (int i = 0; i < literals.length; i++) {
            Clause.Lit l = body.get(i);
            // Only a plain atom without a module can be claimed by a source. A negation, a
            // built-in or a module-qualified atom makes s null and ends the attempt.
            RuleEvaluator s = l.kind == Clause.ATOM && l.module == null ? evaluator.source(l.predicate) : null;
            // Every literal must be claimed by the same source instance. Atoms of two different
            // sources fall back to normal evaluation.
            if (s == null || source != null && s != source)
                return null;
            source = s;
            literals[i] = l.toLiteral();
            variables.addAll(l.variables());
        }
        // The source returns only variables that occur in the literals, so a distinguished
        // variable missing from them rules this path out.
        if (!variables.containsAll(Arrays.asList(distinguishedVariables)))
            return null;
        return evaluator.sourceRows(source, literals, distinguishedVariables);
    }

    /**
     * Rewrites the clauses the goal atom depends on with the magic sets for its bound arguments and seeds the
     * demand for them; programs with negation or modules are evaluated as they are.
     */
    private List<Clause> magicSets(Evaluator evaluator, List<Clause> clauses, Clause.Lit goal)
            throws KAON2Exception, InterruptedException {
        if (goal.kind != Clause.ATOM || goal.module != null)
            return clauses;
        // For the goal p(a, X), adornment becomes [true, false] and bound becomes [a].
        boolean[] adornment = new boolean[goal.arguments.length];
        List<Term> bound = new ArrayList<Term>();
        for (int i = 0; i < adornment.length; i++)
            if (goal.arguments[i].isGround()) {
                adornment[i] = true;
                bound.add(goal.arguments[i]);
            }
        if (bound.isEmpty())
            return clauses;
        Map<Predicate, List<Clause>> byHead = new HashMap<Predicate, List<Clause>>();
        for (Clause c : clauses) {
            if (!byHead.containsKey(c.head.predicate))
                byHead.put(c.head.predicate, new ArrayList<Clause>());
            byHead.get(c.head.predicate).add(c);
        }
        // A goal with no rules is answered from its facts alone, so nothing is rewritten.
        if (!byHead.containsKey(goal.predicate))
            return clauses;
        List<Rule> rules = new ArrayList<Rule>();
        Set<Predicate> visited = new HashSet<Predicate>();
        // This is a depth-first walk over the predicates reachable through positive atoms,
        // collecting their rules. Any module-qualified head or literal, and any negation, returns
        // the original clauses unchanged.
        List<Predicate> work = new ArrayList<Predicate>(Collections.singleton(goal.predicate));
        while (!work.isEmpty()) {
            Predicate p = work.remove(work.size() - 1);
            if (!visited.add(p) || !byHead.containsKey(p))
                continue;
            for (Clause c : byHead.get(p)) {
                if (c.head.module != null)
                    return clauses;
                Literal[] body = new Literal[c.body.length];
                for (int i = 0; i < body.length; i++) {
                    Clause.Lit l = c.body[i];
                    if (l.kind == Clause.NEGATED || l.module != null)
                        return clauses;
                    body[i] = l.toLiteral();
                    // Built-ins are copied into the rule body but not followed, since they have no
                    // rules.
                    if (l.kind == Clause.ATOM)
                        work.add(l.predicate);
                }
                rules.add(KAON2Manager.factory().rule(c.head.toLiteral(), body));
            }
        }
        MagicRewriter rewriter = new MagicRewriter(new BuiltinRegistry(new EqualityContext(), new EqualityGraph(),
                null), new MagicSetRewriter(), goal.predicate, adornment);
        Collection<Rule> rewritten = rewriter.rewrite(interruptFlag, rules);
        List<Clause> result = new ArrayList<Clause>();
        Clause.Converter converter = new Clause.Converter(AUXILIARY_PREFIX);
        for (Rule rule : rewritten)
            converter.convert(rule, result);
        // The seed row is the bound arguments followed by the store's module, the same module-last
        // layout as every relation. For p(a, X) it is [a, module] for the adorned goal predicate.
        bound.add(reasoner.module);
        evaluator.addFact(rewriter.getAdornedGoal(), bound.toArray(new Term[bound.size()]));
        // This is set only after the rewriting has succeeded. Every early return above leaves it
        // false.
        goalDirected = true;
        return result;
    }

    private void fill() {
        // Once position is past the last answer, buffer keeps the last row.
        if (position < answers.size())
            System.arraycopy(answers.get(position), 0, buffer, 0, buffer.length);
    }

    public boolean afterLast() throws KAON2Exception {
        checkOpen();
        return position >= answers.size();
    }

    public void next() throws KAON2Exception {
        checkOpen();
        // next() does not stop at the end. afterLast() is what reports that position has reached
        // the number of answers.
        position++;
        fill();
    }

    public Term[] tupleBuffer() {
        return buffer;
    }

    public int getNumberOfTuples() throws KAON2Exception {
        checkOpen();
        return answers.size();
    }

    private void checkOpen() throws KAON2Exception {
        if (answers == null)
            throw new KAON2Exception("The query is not open.");
    }

    /**
     * Unlike dispose(), this also replaces the interrupt flag so the query can be opened again.
     */
    public void close() {
        answers = null;
        interruptFlag = new InterruptFlag();
    }

    public void dispose() {
        answers = null;
    }

    /** Orders rows by the given columns: numbers by value, other values by their text, unless a comparator is given. */
    static final class RowComparator implements Comparator<Term[]> {
        /**
         * Column indexes compared in this order, where the first nonzero result decides. [2, 0]
         * orders by column 2 and breaks ties by column 0.
         */
        private final int[] positions;
        private final Comparator<Term>[] comparators;

        RowComparator(int[] positions, Comparator<Term>[] comparators) {
            this.positions = positions;
            this.comparators = comparators;
        }

        public int compare(Term[] a, Term[] b) {
            for (int i = 0; i < positions.length; i++) {
                Term x = a[positions[i]];
                Term y = b[positions[i]];
                // The comparator at the same index as the position is used if it exists; otherwise
                // compareTerms decides.
                int c = comparators != null && i < comparators.length && comparators[i] != null
                        ? comparators[i].compare(x, y) : compareTerms(x, y);
                if (c != 0)
                    return c;
            }
            return 0;
        }

        @SuppressWarnings("unchecked")
        static int compareTerms(Term x, Term y) {
            // Nulls sort first: (null, c) gives -1, (c, null) gives 1, and two nulls are equal.
            if (x == null || y == null)
                return x == null ? (y == null ? 0 : -1) : 1;
            Object u = x instanceof Constant ? ((Constant) x).getValue() : x;
            Object v = y instanceof Constant ? ((Constant) y).getValue() : y;
            // Numbers of different types compare by double value, so Long 2 against Double 2.5
            // gives -1.
            if (u instanceof Number && v instanceof Number)
                return Double.compare(((Number) u).doubleValue(), ((Number) v).doubleValue());
            // Values of one Comparable class use their natural order. Mixed classes, such as an
            // Integer against a String, fall through to comparing text.
            if (u instanceof Comparable && u.getClass() == v.getClass())
                return ((Comparable<Object>) u).compareTo(v);
            return String.valueOf(u).compareTo(String.valueOf(v));
        }
    }
}
