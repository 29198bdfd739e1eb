/*
 * Computes relations bottom-up and enumerates the bindings that satisfy clause bodies over them.
 * Each predicate has one Relation in relations, created on first use and filled from a claiming
 * source or else from the EDB. addFact and commit then grow it, and later evaluate and solve calls
 * on the same instance read what earlier calls added. evaluate groups clauses by head predicate,
 * stratify orders their strongly connected components, and evaluateStratum fires clauses through
 * solve until a round adds no row. solve orders a body with plan and backtracks over one shared
 * bindings map.
 */
package com.galvaro.reasoner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.ResultIterator;
import org.semanticweb.kaon2.datalog.RuleEvaluator;
import org.semanticweb.kaon2.datalog.builtins.AdditionEvaluator;
import org.semanticweb.kaon2.datalog.builtins.ConstantEvaluator;
import org.semanticweb.kaon2.datalog.builtins.DivisionEvaluator;
import org.semanticweb.kaon2.datalog.builtins.EqualToEvaluator;
import org.semanticweb.kaon2.datalog.builtins.GreaterOrEqualEvaluator;
import org.semanticweb.kaon2.datalog.builtins.GreaterThanEvaluator;
import org.semanticweb.kaon2.datalog.builtins.LessOrEqualEvaluator;
import org.semanticweb.kaon2.datalog.builtins.LessThanEvaluator;
import org.semanticweb.kaon2.datalog.builtins.ModuloEvaluator;
import org.semanticweb.kaon2.datalog.builtins.MultiplicationEvaluator;
import org.semanticweb.kaon2.datalog.builtins.NegationEvaluator;
import org.semanticweb.kaon2.datalog.builtins.NotEqualToEvaluator;
import org.semanticweb.kaon2.datalog.builtins.SubtractionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.util.InterruptFlag;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;

/**
 * Bottom-up evaluation of clauses over the facts of an EDB: the clauses a goal depends on are split into
 * strata (refused if a predicate depends negatively on itself), each stratum is evaluated semi-naively to
 * its fixpoint. Atoms of predicates an external rule evaluator claims (a JDBC source, say) get their facts
 * from it. Built-ins are evaluated with the expression evaluators of datalog.builtins.
 */
final class Evaluator {

    /** Receives the bindings of a solved body. */
    interface Sink {
        /**
         * May throw, and any exception ends the enumeration of the current body.
         */
        void solution(Map<Variable, Term> bindings) throws KAON2Exception, InterruptedException;
    }

    private final IEDB edb;
    private final Term module;
    private final List<RuleEvaluator> sources;
    private final InterruptFlag interruptFlag;
    /**
     * Rows here always carry the module as their last column, one column more than the predicate's
     * arity.
     */
    private final Map<Predicate, Relation> relations = new HashMap<Predicate, Relation>();

    Evaluator(IEDB edb, Term module, List<RuleEvaluator> sources, InterruptFlag interruptFlag) {
        this.edb = edb;
        this.module = module;
        this.sources = sources;
        this.interruptFlag = interruptFlag;
    }

    // ------------------------------------------------------------------ facts

    /** Adds a fact (arguments and module) to the predicate's relation. */
    void addFact(Predicate predicate, Term[] row) throws KAON2Exception {
        // relation() loads the EDB or source rows first, so a seed added to a fresh predicate
        // joins those facts rather than replacing them.
        relation(predicate).add(row);
    }

    /** @return the relation of the predicate, with the facts of the EDB and of the sources loaded on first use */
    Relation relation(Predicate predicate) throws KAON2Exception {
        Relation relation = relations.get(predicate);
        if (relation == null) {
            relation = new Relation();
            // The relation is registered before loading. A predicate claimed by a source never
            // reads the EDB.
            relations.put(predicate, relation);
            RuleEvaluator source = source(predicate);
            if (source != null)
                loadFromSource(source, predicate, relation);
            else if (edb != null && predicate instanceof PredicateSymbol)
                loadFromEDB((PredicateSymbol) predicate, relation);
        }
        return relation;
    }

    RuleEvaluator source(Predicate predicate) throws KAON2Exception {
        // The first source in list order that reports info for the predicate wins.
        for (RuleEvaluator source : sources)
            if (source.getPredicateInfo(predicate) != null)
                return source;
        return null;
    }

    private void loadFromEDB(PredicateSymbol predicate, Relation relation) throws KAON2Exception {
        // The EDB stores each predicate with one extra argument for the module, so p/2 is read as
        // p/3.
        PredicateSymbol stored = KAON2Manager.factory().predicateSymbol(predicate.getName(), predicate.getArity() + 1);
        if (!edb.hasFacts(stored))
            return;
        ITupleCarrier facts = edb.getFacts(stored);
        if (facts == null)
            return;
        for (ITuple tuple : facts) {
            // Tuples flagged as deleted are skipped.
            if (tuple.isDeleted())
                continue;
            // Cloning gives the relation its own array, separate from the tuple's.
            relation.add(tuple.getArguments().clone());
        }
    }

    /** Loads all rows of a source predicate (the facts are in the default module). */
    private void loadFromSource(RuleEvaluator source, Predicate predicate, Relation relation) throws KAON2Exception {
        // All columns are distinct variables X0, X1 and so on, so the query returns every row the
        // source holds for the predicate.
        Variable[] columns = new Variable[predicate.getArity()];
        for (int i = 0; i < columns.length; i++)
            columns[i] = KAON2Manager.factory().variable("X" + i);
        Literal goal = KAON2Manager.factory().literal(true, predicate, columns);
        for (Term[] row : sourceRows(source, new Literal[] { goal }, columns)) {
            // Source rows have no module column, so the store's module is appended to match the
            // layout of the other relations.
            Term[] r = new Term[row.length + 1];
            System.arraycopy(row, 0, r, 0, row.length);
            r[row.length] = module;
            relation.add(r);
        }
    }

    /** Runs a conjunctive query on a source (for a JDBC source: one SQL statement). */
    List<Term[]> sourceRows(RuleEvaluator source, Literal[] body, Variable[] columns) throws KAON2Exception {
        List<Term[]> rows = new ArrayList<Term[]>();
        BindingContext context = new BindingContext();
        ResultIterator iterator = null;
        try {
            iterator = source.evaluateQuery(null, interruptFlag, context, body, columns, 0);
            iterator.open();
            // the iterator stands on its first row after open; hasNext() tells that it is exhausted
            while (!iterator.hasNext()) {
                Object[] values = iterator.getRow();
                Term[] row = new Term[columns.length];
                for (int i = 0; i < row.length; i++)
                    row[i] = values[i] instanceof Term ? (Term) values[i] : KAON2Manager.factory().constant(values[i]);
                rows.add(row);
                iterator.next();
            }
        } finally {
            // These run in finally, so the iterator is closed and the context reset even when
            // reading a row throws.
            if (iterator != null)
                iterator.close();
            // hands the connection the query took back to its pool
            context.reset();
        }
        return rows;
    }

    // ------------------------------------------------------------------ fixpoint

    /** Computes all facts of the goal predicates (and of the predicates they depend on). */
    void evaluate(List<Clause> clauses, Collection<Predicate> goals) throws KAON2Exception, InterruptedException {
        Map<Predicate, List<Clause>> byHead = new HashMap<Predicate, List<Clause>>();
        for (Clause c : clauses) {
            List<Clause> list = byHead.get(c.head.predicate);
            if (list == null) {
                list = new ArrayList<Clause>();
                byHead.put(c.head.predicate, list);
            }
            list.add(c);
        }
        // Strata come dependencies first, so every relation a stratum negates is complete before
        // that stratum runs.
        for (Set<Predicate> stratum : stratify(byHead, goals))
            evaluateStratum(stratum, byHead);
    }

    /**
     * @return the strongly connected components of the predicates the goals depend on, those depended upon first
     * @throws DataModelException if a predicate depends negatively on a predicate of its own component
     */
    static List<Set<Predicate>> stratify(Map<Predicate, List<Clause>> byHead, Collection<Predicate> goals)
            throws DataModelException {
        Tarjan tarjan = new Tarjan(byHead);
        // Goals without clauses are EDB or source predicates that are loaded rather than derived.
        // Goals reached by an earlier visit are skipped.
        for (Predicate goal : goals)
            if (byHead.containsKey(goal) && !tarjan.index.containsKey(goal))
                tarjan.visit(goal);
        // A negated literal whose predicate is in its own component would read a relation that is
        // still growing, so the program is refused.
        for (Set<Predicate> component : tarjan.components)
            for (Predicate p : component)
                for (Clause c : byHead.get(p))
                    for (Clause.Lit l : c.body)
                        if (l.kind == Clause.NEGATED && component.contains(l.predicate))
                            throw new DataModelException("The program is not stratified: " + p
                                    + " depends on the negation of " + l.predicate + " in " + c);
        return tarjan.components;
    }

    private static final class Tarjan {
        final Map<Predicate, List<Clause>> byHead;
        /**
         * Discovery numbers: index.size() before the put gives 0, 1, 2 and so on in visit order.
         */
        final Map<Predicate, Integer> index = new HashMap<Predicate, Integer>();
        /**
         * The smallest index reachable from the predicate through predicates still on the stack.
         */
        final Map<Predicate, Integer> low = new HashMap<Predicate, Integer>();
        final List<Predicate> stack = new ArrayList<Predicate>();
        final Set<Predicate> onStack = new HashSet<Predicate>();
        /**
         * Components are added as they complete, so a component is listed after every component it
         * depends on. For p :- q, the component {q} comes before {p}.
         */
        final List<Set<Predicate>> components = new ArrayList<Set<Predicate>>();

        Tarjan(Map<Predicate, List<Clause>> byHead) {
            this.byHead = byHead;
        }

        void visit(Predicate p) {
            index.put(p, index.size());
            low.put(p, index.get(p));
            stack.add(p);
            onStack.add(p);
            for (Clause c : byHead.get(p))
                for (Clause.Lit l : c.body) {
                    Predicate q = l.predicate;
                    // Built-ins and predicates without clauses are not nodes. Negated atoms are
                    // edges, which lets stratify find negation inside a component.
                    if (l.kind == Clause.BUILTIN || !byHead.containsKey(q))
                        continue;
                    if (!index.containsKey(q)) {
                        visit(q);
                        low.put(p, Math.min(low.get(p), low.get(q)));
                    } else if (onStack.contains(q)) {
                        low.put(p, Math.min(low.get(p), index.get(q)));
                    }
                }
            // p is the root of its component. The stack is popped down to p to collect the
            // component's members.
            if (low.get(p).equals(index.get(p))) {
                Set<Predicate> component = new LinkedHashSet<Predicate>();
                Predicate q;
                do {
                    q = stack.remove(stack.size() - 1);
                    onStack.remove(q);
                    component.add(q);
                } while (q != p);
                components.add(component);
            }
        }
    }

    /** Semi-naive evaluation of the clauses of one stratum. */
    private void evaluateStratum(Set<Predicate> stratum, Map<Predicate, List<Clause>> byHead)
            throws KAON2Exception, InterruptedException {
        List<Clause> clauses = new ArrayList<Clause>();
        for (Predicate p : stratum)
            clauses.addAll(byHead.get(p));
        // first round: all clauses over all facts
        Map<Predicate, List<Term[]>> delta = new HashMap<Predicate, List<Term[]>>();
        // Derived rows go into delta and are committed only after every clause has fired, so the
        // whole round reads the same relations.
        for (Clause c : clauses)
            fire(c, -1, null, delta);
        // commit keeps only rows that were new, and the loop stops at the round that adds none.
        delta = commit(delta);
        while (!delta.isEmpty()) {
            interruptFlag.checkInterrupted();
            // Each round's new rows are put in fresh Relations so the delta literal can be looked
            // up like a full relation.
            Map<Predicate, Relation> deltaRelations = new HashMap<Predicate, Relation>();
            for (Map.Entry<Predicate, List<Term[]>> e : delta.entrySet()) {
                Relation r = new Relation();
                for (Term[] row : e.getValue())
                    r.add(row);
                deltaRelations.put(e.getKey(), r);
            }
            Map<Predicate, List<Term[]>> next = new HashMap<Predicate, List<Term[]>>();
            // A clause fires once for each body atom whose predicate gained rows. That atom is
            // matched only against the new rows and the others against the full relations. A
            // clause with two such atoms fires twice, and commit drops the repeated rows.
            for (Clause c : clauses)
                for (int i = 0; i < c.body.length; i++) {
                    Clause.Lit l = c.body[i];
                    if (l.kind == Clause.ATOM && deltaRelations.containsKey(l.predicate))
                        fire(c, i, deltaRelations.get(l.predicate), next);
                }
            delta = commit(next);
        }
    }

    /** Adds the derived rows; @return the rows that were new, by predicate */
    private Map<Predicate, List<Term[]>> commit(Map<Predicate, List<Term[]>> derived) throws KAON2Exception {
        Map<Predicate, List<Term[]>> added = new HashMap<Predicate, List<Term[]>>();
        for (Map.Entry<Predicate, List<Term[]>> e : derived.entrySet()) {
            // relation() may load the EDB on the head's first commit, so derived rows are checked
            // against the stored facts too.
            Relation relation = relation(e.getKey());
            List<Term[]> fresh = new ArrayList<Term[]>();
            for (Term[] row : e.getValue())
                if (relation.add(row))
                    fresh.add(row);
            if (!fresh.isEmpty())
                added.put(e.getKey(), fresh);
        }
        return added;
    }

    private void fire(final Clause clause, int deltaPosition, Relation delta,
                      final Map<Predicate, List<Term[]>> derived) throws KAON2Exception, InterruptedException {
        solve(clause.body, deltaPosition, delta, new Sink() {
            public void solution(Map<Variable, Term> bindings) throws KAON2Exception {
                Term[] row = instantiate(clause.head, bindings);
                // Also raised when the head's module cannot be resolved, since instantiate returns
                // null for any unresolved column.
                if (row == null)
                    throw new KAON2Exception("A variable of the head is not bound by the body: " + clause);
                List<Term[]> list = derived.get(clause.head.predicate);
                if (list == null) {
                    list = new ArrayList<Term[]>();
                    derived.put(clause.head.predicate, list);
                }
                list.add(row);
            }
        });
    }

    // ------------------------------------------------------------------ bodies

    /** Finds all bindings satisfying the body (the literal at deltaPosition matched against delta only). */
    void solve(Clause.Lit[] body, int deltaPosition, Relation delta, Sink sink)
            throws KAON2Exception, InterruptedException {
        // Each call starts a fresh bindings map, which the recursive solve grows and shrinks as it
        // backtracks.
        int[] order = plan(body, deltaPosition);
        solve(body, order, 0, deltaPosition, delta, new HashMap<Variable, Term>(), sink);
    }

    /** Orders the body: filters as soon as their variables are bound, atoms with most bound arguments first. */
    static int[] plan(Clause.Lit[] body, int first) throws KAON2Exception {
        int[] order = new int[body.length];
        boolean[] used = new boolean[body.length];
        Set<Variable> bound = new HashSet<Variable>();
        for (int k = 0; k < body.length; k++) {
            int choice = -1;
            // The delta literal goes first so the usually small set of new rows drives the join.
            if (k == 0 && first >= 0)
                choice = first;
            // A negation or built-in is placed as soon as it is ready, so it prunes early.
            for (int i = 0; i < body.length && choice < 0; i++)
                if (!used[i] && body[i].kind != Clause.ATOM && ready(body[i], bound))
                    choice = i;
            int best = -1;
            for (int i = 0; i < body.length && choice < 0; i++)
                if (!used[i] && body[i].kind == Clause.ATOM) {
                    int score = 0;
                    for (Variable v : body[i].variables())
                        if (bound.contains(v))
                            score++;
                    // An atom whose variables are all bound is a pure check and scores
                    // Integer.MAX_VALUE. Ties keep the earliest atom, since the score must beat
                    // best strictly. For q(X,Y), r(Y), X>1 the order is q, then X>1, then r.
                    score = body[i].variables().size() - score == 0 ? Integer.MAX_VALUE : score;
                    if (score > best) {
                        best = score;
                        choice = i;
                    }
                }
            // Reached when no atom is left and the remaining negations or built-ins can never
            // become ready.
            if (choice < 0)
                throw new KAON2Exception("The rule body is not safe (a variable of a negation or built-in is never bound): "
                        + java.util.Arrays.toString(body));
            used[choice] = true;
            order[k] = choice;
            // All variables of the chosen literal count as bound from here on, including the one
            // an assignment binds.
            bound.addAll(body[choice].variables());
        }
        return order;
    }

    private static boolean ready(Clause.Lit l, Set<Variable> bound) {
        // An assignment is ready when both sides are bound, or when one side is bound and the
        // other is a bare variable for it to bind. X = Y + 1 with only Y bound is ready and will
        // bind X.
        if (l.kind == Clause.BUILTIN && !l.negatedBuiltin && isAssignment(l.builtin)) {
            boolean left = bound.containsAll(l.arguments[0].getFreeVariables());
            boolean right = bound.containsAll(l.arguments[1].getFreeVariables());
            return left && right || left && l.arguments[1] instanceof Variable
                    || right && l.arguments[0] instanceof Variable;
        }
        return bound.containsAll(l.variables());
    }

    private static boolean isAssignment(String builtin) {
        return "=".equals(builtin) || "==".equals(builtin) || "is".equals(builtin);
    }

    private void solve(Clause.Lit[] body, int[] order, int k, int deltaPosition, Relation delta,
                       Map<Variable, Term> bindings, Sink sink) throws KAON2Exception, InterruptedException {
        if (k == order.length) {
            sink.solution(bindings);
            return;
        }
        interruptFlag.checkInterrupted();
        Clause.Lit l = body[order[k]];
        switch (l.kind) {
            case Clause.ATOM: {
                Relation relation = order[k] == deltaPosition ? delta : relation(l.predicate);
                // The pattern has the arguments plus a module column, matching the stored row
                // layout.
                int width = l.arguments.length + 1;
                Term[] pattern = new Term[width];
                Term[] key = new Term[width];
                long mask = 0;
                for (int i = 0; i < width; i++) {
                    pattern[i] = i < l.arguments.length ? l.arguments[i] : moduleOf(l);
                    key[i] = resolve(pattern[i], bindings);
                    // Bit i marks column i as bound, with key[i] holding its value.
                    if (key[i] != null)
                        mask |= 1L << i;
                }
                // The bound columns are not checked again below; this relies on lookup returning
                // rows that match key on every bit of mask.
                List<Term[]> candidates = relation.lookup(mask, key);
                List<Variable> added = new ArrayList<Variable>();
                for (int c = 0; c < candidates.size(); c++) {
                    Term[] row = candidates.get(c);
                    // Rows of another width are skipped, as for a predicate stored with two
                    // arities.
                    if (row.length != width)
                        continue;
                    boolean match = true;
                    for (int i = 0; i < width && match; i++)
                        if (key[i] == null)
                            match = unify(pattern[i], row[i], bindings, added);
                    if (match)
                        solve(body, order, k + 1, deltaPosition, delta, bindings, sink);
                    // Bindings made for this row are undone whether it matched or not, since a
                    // failed unify may have bound some variables before failing.
                    for (Variable v : added)
                        bindings.remove(v);
                    added.clear();
                }
                break;
            }
            case Clause.NEGATED: {
                // plan places a negation only once its variables are bound, so it is normally
                // ground here. It holds when the instantiated row is absent from the full
                // relation.
                Term[] row = instantiate(l, bindings);
                if (row == null)
                    throw new KAON2Exception("A negated literal is not ground: " + l);
                if (!relation(l.predicate).contains(row))
                    solve(body, order, k + 1, deltaPosition, delta, bindings, sink);
                break;
            }
            default: {
                Variable assigned = builtin(l, bindings);
                if (assigned != NO_MATCH) {
                    solve(body, order, k + 1, deltaPosition, delta, bindings, sink);
                    // builtin returns null for a pure test, and then there is nothing to unbind.
                    if (assigned != null)
                        bindings.remove(assigned);
                }
            }
        }
    }

    private Term moduleOf(Clause.Lit l) {
        // A literal without a module refers to the store's module.
        return l.module != null ? l.module : module;
    }

    /** @return the row of the atom under the bindings (module last), or <code>null</code> if it is not ground */
    Term[] instantiate(Clause.Lit l, Map<Variable, Term> bindings) {
        Term[] row = new Term[l.arguments.length + 1];
        for (int i = 0; i < row.length; i++) {
            row[i] = resolve(i < l.arguments.length ? l.arguments[i] : moduleOf(l), bindings);
            if (row[i] == null)
                return null;
        }
        return row;
    }

    /** @return the ground value of the term under the bindings, or <code>null</code> */
    static Term resolve(Term t, Map<Variable, Term> bindings) {
        if (t == null)
            return null;
        if (t instanceof Variable)
            return bindings.get(t);
        if (t.isGround())
            return t;
        // A compound term is substituted only once all its free variables are bound. Otherwise the
        // result is null, as for an unbound variable.
        for (Variable v : t.getFreeVariables())
            if (!bindings.containsKey(v))
                return null;
        return t.apply(bindings);
    }

    private static boolean unify(Term pattern, Term value, Map<Variable, Term> bindings, List<Variable> added) {
        // An unbound variable is bound to the value; a bound one must equal it.
        if (pattern instanceof Variable) {
            Term bound = bindings.get(pattern);
            if (bound == null) {
                bindings.put((Variable) pattern, value);
                added.add((Variable) pattern);
                return true;
            }
            return bound.equals(value);
        }
        if (pattern.isGround())
            return pattern.equals(value);
        // Only a non-ground compound term can match structurally, and only against another
        // compound term with the same function symbol and arity, argument by argument.
        if (!(pattern instanceof FunctionalTerm) || pattern instanceof Constant || !(value instanceof FunctionalTerm)
                || value instanceof Constant)
            return false;
        FunctionalTerm p = (FunctionalTerm) pattern;
        FunctionalTerm v = (FunctionalTerm) value;
        if (!p.getFunctionSymbol().equals(v.getFunctionSymbol()) || p.getArity() != v.getArity())
            return false;
        for (int i = 0; i < p.getArity(); i++)
            if (!unify(p.getArgument(i), v.getArgument(i), bindings, added))
                return false;
        return true;
    }

    // ------------------------------------------------------------------ built-ins

    private static final Variable NO_MATCH = KAON2Manager.factory().variable("#no match");

    /**
     * Evaluates a built-in under the bindings.
     *
     * @return {@link #NO_MATCH} if it fails, else the variable it bound (or <code>null</code>)
     */
    private Variable builtin(Clause.Lit l, Map<Variable, Term> bindings) throws KAON2Exception {
        Term left = l.arguments[0];
        Term right = l.arguments[1];
        ExpressionEvaluator le = expression(left, bindings);
        ExpressionEvaluator re = expression(right, bindings);
        // An assignment binds a bare unbound variable on either side to the value of the other
        // side, trying the left side first. Negated built-ins never assign.
        if (!l.negatedBuiltin && isAssignment(l.builtin)) {
            if (le == null && re != null && left instanceof Variable) {
                bindings.put((Variable) left, value(re));
                return (Variable) left;
            }
            if (re == null && le != null && right instanceof Variable) {
                bindings.put((Variable) right, value(le));
                return (Variable) right;
            }
        }
        // For X = Y with both X and Y unbound, neither side can be evaluated.
        if (le == null || re == null)
            throw new KAON2Exception("A built-in is evaluated with unbound arguments: " + l);
        ExpressionEvaluator test;
        String name = l.builtin;
        if (isAssignment(name))
            test = new EqualToEvaluator(le, re);
        else if ("!=".equals(name) || "\\=".equals(name))
            test = new NotEqualToEvaluator(le, re);
        else if ("<".equals(name))
            test = new LessThanEvaluator(le, re);
        else if (">".equals(name))
            test = new GreaterThanEvaluator(le, re);
        else if ("<=".equals(name) || "=<".equals(name))
            test = new LessOrEqualEvaluator(le, re);
        else
            test = new GreaterOrEqualEvaluator(le, re);
        Term result = test.evaluate(new Object[0], null);
        boolean holds = Boolean.TRUE.equals(((Constant) result).getValue());
        // The built-in passes when its truth differs from its negation flag. A true < passes,
        // while a true negated < returns NO_MATCH.
        return holds != l.negatedBuiltin ? null : NO_MATCH;
    }

    /** @return the evaluator of the term (arithmetic over bound values), or <code>null</code> if a variable is unbound */
    private static ExpressionEvaluator expression(Term t, Map<Variable, Term> bindings) throws KAON2Exception {
        if (t instanceof Variable) {
            Term value = bindings.get(t);
            // An unbound variable makes the whole expression unevaluable, which callers read as
            // not ready.
            return value == null ? null : new ConstantEvaluator(value);
        }
        if (t instanceof FunctionalTerm && !(t instanceof Constant)) {
            FunctionalTerm f = (FunctionalTerm) t;
            Object symbol = f.getFunctionSymbol();
            ExpressionEvaluator[] args = new ExpressionEvaluator[f.getArity()];
            for (int i = 0; i < args.length; i++) {
                args[i] = expression(f.getArgument(i), bindings);
                if (args[i] == null)
                    return null;
            }
            // Binary + - * / mod and unary - become arithmetic evaluators. X + 1 with X bound to 2
            // becomes an addition over two constant evaluators.
            if (args.length == 2) {
                if ("+".equals(symbol))
                    return new AdditionEvaluator(args);
                if ("-".equals(symbol))
                    return new SubtractionEvaluator(args);
                if ("*".equals(symbol))
                    return new MultiplicationEvaluator(args);
                if ("/".equals(symbol))
                    return new DivisionEvaluator(args);
                if ("mod".equals(symbol))
                    return new ModuloEvaluator(args);
            } else if (args.length == 1 && "-".equals(symbol)) {
                return new NegationEvaluator(args);
            }
            // Any other function symbol is treated as a ground term value rather than an
            // operation.
            Term ground = resolve(t, bindings);
            return ground == null ? null : new ConstantEvaluator(ground);
        }
        return new ConstantEvaluator(t);
    }

    /** @return the value of an evaluated expression; whole numbers as Long, as the F-Logic parser gives them */
    private static Term value(ExpressionEvaluator e) throws KAON2Exception {
        Term t = e.evaluate(new Object[0], null);
        if (t instanceof Constant) {
            Object v = ((Constant) t).getValue();
            // Integer, Short and Byte results are widened to Long. For Integer 3 this gives Long
            // 3, since an Integer and a Long are never equal under equals.
            if (v instanceof Integer || v instanceof Short || v instanceof Byte)
                return KAON2Manager.factory().constant(Long.valueOf(((Number) v).longValue()));
        }
        return t;
    }
}
