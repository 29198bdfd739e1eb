/*
 * Converts API rules into flat clauses for the datalog evaluator, each held as a head Lit and a
 * body array of Lit. Converter.convert checks the head, expands the body into alternatives by
 * distributing conjunction over disjunction, and emits one clause per head literal and
 * alternative. A default negation over anything but a literal is replaced by a fresh auxiliary
 * predicate whose defining clauses go into the same result list first. Built-ins are recognised
 * only by name and arity two.
 */
package com.galvaro.reasoner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.intensionalDB.BuiltinInRuleHeadException;

/**
 * A datalog rule as the evaluator reads it: one head atom and a body of atoms, negated atoms and built-ins.
 * Rules of the API are split into clauses: a conjunctive head gives a clause per head literal, a disjunctive
 * body a clause per disjunct, a default negation of more than one literal an auxiliary predicate.
 */
final class Clause {

    /** The names of the built-in predicates (arity 2): comparisons, equality and evaluation. */
    static final Set<String> BUILTINS = new HashSet<String>(Arrays.asList("<", ">", "<=", "=<", ">=", "=", "==",
            "is", "!=", "\\="));

    /**
     * Kinds of a Lit: a positive atom, a negated atom, or a built-in, whose negation is kept in
     * negatedBuiltin instead of the kind.
     */
    static final int ATOM = 0;
    static final int NEGATED = 1;
    static final int BUILTIN = 2;

    /** An atom, a negated atom or a built-in of a body. */
    static final class Lit {
        final int kind;
        final Predicate predicate;
        final Term[] arguments;
        /** the module of the atom, <code>null</code> for the default module */
        final Term module;
        /** for a built-in: its name, and whether it is negated */
        final String builtin;
        final boolean negatedBuiltin;

        Lit(int kind, Predicate predicate, Term[] arguments, Term module, String builtin, boolean negatedBuiltin) {
            this.kind = kind;
            this.predicate = predicate;
            this.arguments = arguments;
            this.module = module;
            this.builtin = builtin;
            this.negatedBuiltin = negatedBuiltin;
        }

        Set<Variable> variables() {
            // Free variables of the arguments and then of the module, in first-seen order; repeats
            // appear once.
            Set<Variable> result = new LinkedHashSet<Variable>();
            for (Term t : arguments)
                t.getFreeVariables(result);
            if (module != null)
                module.getFreeVariables(result);
            return result;
        }

        /** @return the literal of the API (a built-in keeps its predicate symbol) */
        Literal toLiteral() {
            // Atoms and unnegated built-ins give positive literals, negated atoms and negated
            // built-ins negative ones; a built-in's module is null here.
            return KAON2Manager.factory().literal(module, kind == ATOM || (kind == BUILTIN && !negatedBuiltin),
                    predicate, arguments);
        }

        public String toString() {
            return (kind == NEGATED || negatedBuiltin ? "not " : "") + predicate + Arrays.toString(arguments)
                    + (module == null ? "" : "@" + module);
        }
    }

    final Lit head;
    /**
     * Empty for a rule without body formulas, which yields one clause with an empty body.
     */
    final Lit[] body;

    Clause(Lit head, Lit[] body) {
        this.head = head;
        this.body = body;
    }

    public String toString() {
        return head + " :- " + Arrays.toString(body);
    }

    static String builtinName(Predicate predicate) {
        // Only an arity-2 predicate symbol with a listed name is a built-in; < with three
        // arguments stays an ordinary atom.
        if (predicate instanceof PredicateSymbol && predicate.getArity() == 2) {
            String name = ((PredicateSymbol) predicate).getName();
            if (BUILTINS.contains(name))
                return name;
        }
        return null;
    }

    static Lit lit(Literal literal, boolean negated) {
        String builtin = builtinName(literal.getPredicate());
        // The sign flips under a default negation: a positive literal there gives positive false,
        // a negative one gives true.
        boolean positive = literal.isPositive() != negated;
        if (builtin != null)
            return new Lit(BUILTIN, literal.getPredicate(), literal.getArguments(), null, builtin, !positive);
        return new Lit(positive ? ATOM : NEGATED, literal.getPredicate(), literal.getArguments(), literal.getModule(),
                null, false);
    }

    /** Turns rules of the API into clauses; the clauses of auxiliary predicates are added to the same list. */
    static final class Converter {
        /**
         * Numbers the auxiliary predicates, so their names are distinct within one converter.
         */
        private int auxiliaries;
        private final String prefix;

        Converter(String prefix) {
            this.prefix = prefix;
        }

        void convert(Rule rule, List<Clause> result) throws KAON2Exception {
            Formula[] heads = rule.getHeadFormulae();
            // Only a disjunctive head with two or more formulas is rejected; a single head formula
            // passes either way.
            if (!rule.isHeadConjunctive() && heads.length > 1)
                throw new KAON2Exception("A rule with a disjunctive head cannot be evaluated: " + rule);
            List<Lit> headLits = new ArrayList<Lit>();
            for (Formula f : heads) {
                // Each head formula must be a literal; conjunctions or other formulas in a head
                // are rejected.
                if (!(f instanceof Literal))
                    throw new KAON2Exception("A rule head holds a formula that is not a literal: " + f);
                Lit h = lit((Literal) f, false);
                // A built-in head gets its own exception type, checked before the general
                // negative-literal case.
                if (h.kind == BUILTIN)
                    throw new BuiltinInRuleHeadException(rule);
                if (h.kind != ATOM)
                    throw new KAON2Exception("A rule head holds a negative literal: " + f);
                headLits.add(h);
            }
            // The body is expanded before any clause of this rule is added, so auxiliary clauses
            // precede the rule's clauses in the result.
            List<List<Lit>> bodies = body(Arrays.asList(rule.getBodyFormulae()), result);
            // One clause per head literal and body alternative: heads h1, h2 with body (a or b)
            // give four clauses, each with its own array.
            for (Lit h : headLits)
                for (List<Lit> b : bodies)
                    result.add(new Clause(h, b.toArray(new Lit[b.size()])));
        }

        /** @return the disjuncts of the conjunction of the formulae */
        List<List<Lit>> body(Collection<? extends Formula> formulas, List<Clause> result) throws KAON2Exception {
            List<List<Lit>> alternatives = new ArrayList<List<Lit>>();
            // Starting from one empty alternative lets an empty conjunction give one empty body; a
            // formula with no alternatives empties the product and removes all bodies.
            alternatives.add(new ArrayList<Lit>());
            for (Formula f : formulas) {
                List<List<Lit>> parts = formula(f, result);
                List<List<Lit>> product = new ArrayList<List<Lit>>();
                // Cross product: alternatives [a], [b] with parts [c] give [a, c], [b, c], so the
                // count is the product of the counts.
                for (List<Lit> a : alternatives)
                    for (List<Lit> p : parts) {
                        List<Lit> c = new ArrayList<Lit>(a);
                        c.addAll(p);
                        product.add(c);
                    }
                alternatives = product;
            }
            return alternatives;
        }

        private List<List<Lit>> formula(Formula f, List<Clause> result) throws KAON2Exception {
            List<List<Lit>> parts = new ArrayList<List<Lit>>();
            if (f instanceof Literal) {
                // A literal is one alternative of one Lit; a negative literal becomes a NEGATED
                // Lit.
                parts.add(new ArrayList<Lit>(Arrays.asList(lit((Literal) f, false))));
            } else if (f instanceof Conjunction) {
                parts.addAll(body(((Conjunction) f).getConjuncts(), result));
            } else if (f instanceof Disjunction) {
                // Each disjunct adds its own alternatives in order: (a or (b and c)) gives [a] and
                // [b, c].
                for (Formula d : ((Disjunction) f).getDisjuncts())
                    parts.addAll(formula(d, result));
            } else if (f instanceof DefaultNegation) {
                Formula inner = ((DefaultNegation) f).getFormula();
                if (inner instanceof Literal) {
                    // A negated single literal needs no auxiliary; a negated built-in becomes a
                    // built-in with negatedBuiltin set.
                    parts.add(new ArrayList<Lit>(Arrays.asList(lit((Literal) inner, true))));
                } else {
                    // not (F): an auxiliary predicate over the variables of F
                    Set<Variable> vars = inner.getFreeVariables();
                    // The auxiliary's arguments are the free variables of the negated formula, so
                    // its arity equals their count.
                    Term[] args = vars.toArray(new Term[vars.size()]);
                    // E.g. not (p(X) and q(X, Y)) with prefix P gives Pnot0 over X and Y, defined
                    // by p(X), q(X, Y), and the body gets not Pnot0.
                    Predicate aux = KAON2Manager.factory().predicateSymbol(prefix + "not" + (auxiliaries++),
                            args.length);
                    Lit auxHead = new Lit(ATOM, aux, args, null, null, false);
                    // Each alternative of the negated formula becomes one defining clause, so a
                    // disjunction inside gives several clauses for the same auxiliary head.
                    for (List<Lit> b : formula(inner, result))
                        result.add(new Clause(auxHead, b.toArray(new Lit[b.size()])));
                    parts.add(new ArrayList<Lit>(Arrays.asList(new Lit(NEGATED, aux, args, null, null, false))));
                }
            } else {
                // Any other formula type stops the conversion with an exception.
                throw new KAON2Exception("A formula of this kind cannot be evaluated: " + f);
            }
            return parts;
        }
    }
}
