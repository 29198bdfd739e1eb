/*
 * Renders KAON2 logic objects as text by walking them recursively, with every method appending to
 * one shared StringBuffer. The axiom overload dispatches on the runtime type: literals go through
 * appendAtom, and rules and connectives go through appendJoined, appendQuantified and
 * appendOperand, which call back into the axiom overload for each sub-formula. Terms take a
 * separate path through the term overload, appendValue and appendTerms, which carry the abbreviate
 * flag down to every nested term. The class holds no state apart from its constant tokens.
 */
package com.galvaro.api;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.logic.TermParser;
import org.semanticweb.kaon2.apicore.owl.elements.ValuePrinter;

/**
 * Writes terms, literals and formulas as F-Logic text.
 * <p>
 * Variables are written as <code>?name</code>, functional terms as <code>f(t1,...,tn)</code>, literals as
 * <code>p(t1,...,tn)@module</code> (negative ones behind <code>not</code>), rules as
 * <code>head :- body.</code>, and the connectives as <code>AND</code>, <code>OR</code>, <code>not</code>,
 * <code>neg</code>, <code>EXISTS</code>, <code>FORALL</code>, <code>==&gt;</code> and <code>&lt;==&gt;</code>.
 * A string is written as a word, or in double quotes if it would not read back as the same word.
 */
public class StringRepresentation {

    private static final String VARIABLE_PREFIX = "?";
    private static final String MODULE_SEPARATOR = "@";
    private static final String AND = " AND ";
    private static final String OR = " OR ";
    private static final String DEFAULT_NEGATION = "not ";
    private static final String CLASSICAL_NEGATION = "neg ";
    private static final String EXISTS = "EXISTS ";
    private static final String FORALL = "FORALL ";
    private static final String IMPLIES = " ==> ";
    private static final String EQUIVALENT = " <==> ";
    /**
     * Separates head and body; a rule with an empty head starts with EMPTY_HEAD instead, and a
     * rule with an empty body gets neither.
     */
    private static final String RULE_SEPARATOR = " :- ";
    private static final String EMPTY_HEAD = ":- ";
    private static final String RULE_END = ".";

    /**
     * Returns the F-Logic text of a term, with the namespaces of {@link Namespaces#INSTANCE}.
     */
    public static String toString(Term term) {
        // Each call builds a fresh buffer, so the result holds only this term's text.
        StringBuffer buffer = new StringBuffer();
        // Uses the global Namespaces.INSTANCE with abbreviation on; the literal overload compares
        // module names against text made in exactly this way.
        toFLogic(buffer, Namespaces.INSTANCE, term);
        return buffer.toString();
    }

    /**
     * Appends the F-Logic text of a term; names are abbreviated with the namespaces.
     */
    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Term term) {
        // Abbreviation is on by default, so a name inside a known namespace is written in its
        // short prefixed form.
        toFLogic(buffer, namespaces, term, true);
    }

    /**
     * Appends the F-Logic text of a term.
     *
     * @param abbreviate whether names are abbreviated with the namespaces; otherwise they are written in full
     */
    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Term term, boolean abbreviate) {
        // The Individual test must come before the Constant test. DefaultObjectFactory.clone
        // treats an Individual as a kind of Constant, so swapping the tests would print
        // individuals through appendValue instead of in their own form.
        if (term instanceof Variable) {
            // A variable named X is written as ?X.
            buffer.append(VARIABLE_PREFIX).append(((Variable) term).getVariableName());
        }
        else if (term instanceof Individual) {
            ((Individual) term).toString(buffer, namespaces);
        }
        else if (term instanceof Constant) {
            // Only the constant's value is written, under the quoting rules of appendValue; an
            // Integer 42, for example, becomes 42.
            appendValue(buffer, namespaces, ((Constant) term).getValue(), abbreviate);
        }
        else if (term instanceof FunctionalTerm) {
            FunctionalTerm functionalTerm = (FunctionalTerm) term;
            // The function symbol goes through appendValue like a constant, so f with arguments a
            // and ?X gives f(a,?X), and a symbol that would not read back as a word is quoted.
            appendValue(buffer, namespaces, functionalTerm.getFunctionSymbol(), abbreviate);
            buffer.append('(');
            appendTerms(buffer, namespaces, functionalTerm.getArguments(), abbreviate);
            buffer.append(')');
        }
        else {
            // Any other kind of term writes itself; the abbreviate flag does not reach it.
            term.toString(buffer, namespaces);
        }
    }

    /**
     * Appends the F-Logic text of a literal; its module is written only if it differs from the given one.
     *
     * @param moduleName the text of the current module, as returned by {@link #toString(Term)}
     */
    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Literal literal, String moduleName) {
        // Polarity, predicate and arguments come first; the module, if there is one, is appended
        // after them.
        appendAtom(buffer, namespaces, literal);
        Term module = literal.getModule();
        if (module != null) {
            // The module text is always made with the global namespaces, not the given ones, so
            // moduleName must be made the same way for the comparison to match.
            String text = toString(module);
            // With moduleName "m", a literal in module m is written as p(a) and one in module n as
            // p(a)@n; a literal without a module never gets the suffix.
            if (!text.equals(moduleName)) {
                buffer.append(MODULE_SEPARATOR).append(text);
            }
        }
    }

    /**
     * Appends the F-Logic text of an axiom: literals, rules and the other formulas are written here,
     * any other axiom writes itself.
     */
    public static void toFLogic(StringBuffer buffer, Namespaces namespaces, Axiom axiom) {
        if (axiom instanceof Literal) {
            Literal literal = (Literal) axiom;
            appendAtom(buffer, namespaces, literal);
            // Unlike the moduleName overload, this one always writes the module when there is one,
            // and it uses the given namespaces.
            if (literal.getModule() != null) {
                buffer.append(MODULE_SEPARATOR);
                toFLogic(buffer, namespaces, literal.getModule());
            }
        }
        else if (axiom instanceof Rule) {
            Rule rule = (Rule) axiom;
            Formula[] head = rule.getHeadFormulae();
            Formula[] body = rule.getBodyFormulae();
            // A headless rule with body p and q gives ":- p AND q.".
            if (head.length == 0) {
                buffer.append(EMPTY_HEAD);
            }
            else {
                // A conjunctive head is joined with AND and a disjunctive one with OR; each head
                // formula is parenthesized if it is compound.
                appendJoined(buffer, namespaces, head, rule.isHeadConjunctive() ? AND : OR);
                // A rule without a body is written as its head plus the final dot, for example
                // "p(a).".
                if (body.length != 0) {
                    buffer.append(RULE_SEPARATOR);
                }
            }
            // The body is always joined with AND; an empty body appends nothing.
            appendJoined(buffer, namespaces, body, AND);
            buffer.append(RULE_END);
        }
        else if (axiom instanceof Conjunction) {
            List<Formula> conjuncts = ((Conjunction) axiom).getConjuncts();
            // The list becomes an array only because appendJoined takes one; the order of the
            // conjuncts is kept.
            appendJoined(buffer, namespaces, conjuncts.toArray(new Formula[conjuncts.size()]), AND);
        }
        else if (axiom instanceof Disjunction) {
            List<Formula> disjuncts = ((Disjunction) axiom).getDisjuncts();
            appendJoined(buffer, namespaces, disjuncts.toArray(new Formula[disjuncts.size()]), OR);
        }
        else if (axiom instanceof DefaultNegation) {
            buffer.append(DEFAULT_NEGATION);
            // The operand is parenthesized only when it is compound, so negating p AND q gives
            // "not (p AND q)" while negating p gives "not p".
            appendOperand(buffer, namespaces, ((DefaultNegation) axiom).getFormula());
        }
        else if (axiom instanceof ClassicalNegation) {
            buffer.append(CLASSICAL_NEGATION);
            appendOperand(buffer, namespaces, ((ClassicalNegation) axiom).getFormula());
        }
        else if (axiom instanceof Exists) {
            Exists exists = (Exists) axiom;
            // appendQuantified writes the bound variables and then the scope, for example "EXISTS
            // ?X,?Y (p(?X,?Y))".
            appendQuantified(buffer, namespaces, EXISTS, exists.getBoundVariables(), exists.getFormula());
        }
        else if (axiom instanceof Forall) {
            Forall forall = (Forall) axiom;
            appendQuantified(buffer, namespaces, FORALL, forall.getBoundVariables(), forall.getFormula());
        }
        else if (axiom instanceof Implication) {
            Implication implication = (Implication) axiom;
            // Each side is parenthesized when it is compound, for example "(p AND q) ==> r".
            appendOperand(buffer, namespaces, implication.getAntecedent());
            buffer.append(IMPLIES);
            appendOperand(buffer, namespaces, implication.getConsequent());
        }
        else if (axiom instanceof Equivalence) {
            Equivalence equivalence = (Equivalence) axiom;
            appendOperand(buffer, namespaces, equivalence.getFormula1());
            buffer.append(EQUIVALENT);
            appendOperand(buffer, namespaces, equivalence.getFormula2());
        }
        else if (axiom instanceof Formula) {
            ((Formula) axiom).toString(buffer, namespaces);
        }
        else {
            // Anything that is neither a literal nor a formula, such as an OWL axiom, is appended
            // through its toString.
            buffer.append(axiom);
        }
    }

    /** Writes the polarity, the predicate and the arguments of a literal. */
    private static void appendAtom(StringBuffer buffer, Namespaces namespaces, Literal literal) {
        // A negative literal reuses the default-negation token, so it is written as "not p(...)".
        if (!literal.isPositive()) {
            buffer.append(DEFAULT_NEGATION);
        }
        appendPredicate(buffer, namespaces, literal.getPredicate());
        // A literal of arity zero is written without parentheses, for example "p" rather than
        // "p()".
        if (literal.getArity() != 0) {
            buffer.append('(');
            // Literal arguments are always abbreviated; this path has no way to write them in
            // full.
            appendTerms(buffer, namespaces, literal.getArguments(), true);
            buffer.append(')');
        }
    }

    private static void appendPredicate(StringBuffer buffer, Namespaces namespaces, Predicate predicate) {
        if (predicate instanceof PredicateSymbol) {
            // Only the abbreviated name of a predicate symbol is written; its arity shows only in
            // the number of arguments.
            buffer.append(namespaces.abbreviateAsNamespace(((PredicateSymbol) predicate).getName()));
        }
        else if (predicate instanceof Description) {
            ((Description) predicate).toString(buffer, namespaces);
        }
        else if (predicate instanceof ObjectPropertyExpression) {
            ((ObjectPropertyExpression) predicate).toString(buffer, namespaces);
        }
        else if (predicate instanceof DataPropertyExpression) {
            ((DataPropertyExpression) predicate).toString(buffer, namespaces);
        }
        else {
            buffer.append(predicate);
        }
    }

    /** Writes a constant value or a function symbol. */
    private static void appendValue(StringBuffer buffer, Namespaces namespaces, Object value, boolean abbreviate) {
        if (value instanceof String) {
            // Abbreviation happens first, so the checks below test the text that would actually be
            // written.
            String text = abbreviate ? namespaces.abbreviateAsNamespace((String) value) : (String) value;
            // The text is written bare only when it reads back as the same value. It must be a
            // single word, must not start with '?' (it would read as a variable), must not be a
            // number (it would read as a numeric constant), and must expand back to the original
            // string. Everything else is handed to ValuePrinter.
            if (TermParser.isWord(text) && text.charAt(0) != '?' && !TermParser.isNumber(text) && value.equals(namespaces.expandString(text))) {
                buffer.append(text);
            }
            else {
                ValuePrinter.appendValue(value, buffer, namespaces);
            }
        }
        else if (value instanceof Individual) {
            // An Individual used as a value is put in brackets, which sets it apart from a plain
            // name.
            buffer.append('[');
            ((Individual) value).toString(buffer, namespaces);
            buffer.append(']');
        }
        else if (value instanceof Term) {
            // A nested term keeps the caller's abbreviate flag.
            toFLogic(buffer, namespaces, (Term) value, abbreviate);
        }
        else {
            // Other values are written with their toString, so a Double 2.5 gives 2.5.
            buffer.append(value);
        }
    }

    private static void appendTerms(StringBuffer buffer, Namespaces namespaces, Term[] terms, boolean abbreviate) {
        for (int i = 0; i < terms.length; i++) {
            if (i != 0) {
                // Arguments are separated by a bare comma with no space.
                buffer.append(',');
            }
            toFLogic(buffer, namespaces, terms[i], abbreviate);
        }
    }

    private static void appendJoined(StringBuffer buffer, Namespaces namespaces, Formula[] formulas, String separator) {
        for (int i = 0; i < formulas.length; i++) {
            if (i != 0) {
                // The separator goes only between formulas, so a single formula gets none and an
                // empty array writes nothing.
                buffer.append(separator);
            }
            appendOperand(buffer, namespaces, formulas[i]);
        }
    }

    private static void appendQuantified(StringBuffer buffer, Namespaces namespaces, String quantifier,
            Set<Variable> variables, Formula formula) {
        buffer.append(quantifier);
        // Variables are written in the set's iteration order, separated by commas.
        for (Iterator<Variable> it = variables.iterator(); it.hasNext();) {
            buffer.append(VARIABLE_PREFIX).append(it.next().getVariableName());
            if (it.hasNext()) {
                buffer.append(',');
            }
        }
        buffer.append(" (");
        // The scope is always parenthesized here, so a compound scope needs no further parentheses
        // of its own.
        toFLogic(buffer, namespaces, formula);
        buffer.append(')');
    }

    /** Writes an operand of a connective; compound operands are put in parentheses. */
    private static void appendOperand(StringBuffer buffer, Namespaces namespaces, Formula formula) {
        // Negations and literals are left bare, and a quantifier already brackets its own scope. A
        // nested connective or rule is bracketed so its grouping survives, for example "p OR (q
        // AND r)".
        boolean compound = formula instanceof Conjunction || formula instanceof Disjunction
                || formula instanceof Implication || formula instanceof Equivalence || formula instanceof Rule;
        if (compound) {
            buffer.append('(');
        }
        toFLogic(buffer, namespaces, formula);
        if (compound) {
            buffer.append(')');
        }
    }
}
