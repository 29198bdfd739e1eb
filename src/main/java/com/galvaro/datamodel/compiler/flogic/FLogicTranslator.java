/*
 * Collects the axioms of F-Logic text while a parser reads it, acting as the parser's
 * ModuleListener: the parser reports module declarations, namespace prefixes and, through mediate,
 * each compiled statement. Each statement is translated at once and appended to one list, which
 * getAxioms returns as the same live list, so one translator is meant for one text. Translation
 * runs top-down: translate splits a statement into head and body, formulas walks the formula tree,
 * atom and molecule build literals and molecules, and term converts each parsed term. The static
 * axioms method does a whole parse in one call.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.compilernodes.ConjunctionNode;
import com.galvaro.flogic.flparser.compilernodes.DisjunctionNode;
import com.galvaro.flogic.flparser.compilernodes.MethodNode;
import com.galvaro.flogic.flparser.compilernodes.MoleculeNode;
import com.galvaro.flogic.flparser.compilernodes.NegationNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.compilernodes.TermNode;
import com.galvaro.flogic.flparser.hornnodes.HornAtom;
import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parser.LexerException;
import com.galvaro.flogic.flparser.parsernodes.ParsedNode;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.ExpressionTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.ListTerm;
import com.galvaro.flogic.flparser.terms.SymbolTerm;
import com.galvaro.parsers.ModuleListener;
import com.galvaro.flogic.flparser.parser.ParseException;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Turns parsed F-Logic statements into axioms through the factory: a fact gives its literals and molecules,
 * a rule a {@link org.semanticweb.kaon2.api.logic.Rule}, a query a
 * {@link org.semanticweb.kaon2.api.logic.QueryDefinition}. A molecule gives an FMolecule for its
 * <code>o:c</code> / <code>c::d</code> part and an att literal <code>att(o, m, v)</code> for each method
 * value (and an atttype literal <code>atttype(c, m, t)</code> for a signature).
 */
public class FLogicTranslator implements ModuleListener {

    /**
     * This empty list is passed to every molecule, so molecules never carry method calls; method
     * values become att literals instead.
     */
    private static final List<FMethodCall> NO_CALLS = Collections.emptyList();

    private final KAON2Factory factory = KAON2Manager.factory();
    /**
     * When not null, this id is used for every statement in place of its label, and it also turns
     * facts into rules.
     */
    private final Term axiomID;
    private final List<Axiom> axioms = new ArrayList<Axiom>();
    private final List<String> modules = new ArrayList<String>();
    /**
     * A Hashtable rejects null keys and values, so a null prefix or URI from the parser would
     * throw here.
     */
    private final Hashtable<String, String> namespaceMappings = new Hashtable<String, String>();
    /**
     * Each new declaration overwrites this field, so only the last one is kept.
     */
    private String module;

    public FLogicTranslator(Term axiomID) {
        this.axiomID = axiomID;
    }

    /**
     * Parses F-Logic text into axioms.
     *
     * @param reader the text
     * @param namespaces the prefixes known before the text, or <code>null</code>
     * @param axiomID the id of the rules, or <code>null</code>
     */
    public static List<Axiom> axioms(Reader reader, Namespaces namespaces, Term axiomID) throws KAON2Exception {
        FLogicTranslator translator = new FLogicTranslator(axiomID);
        try {
            // Parser and lexer errors are rethrown as the data model's ParseException with their
            // message only.
            newParser(reader, namespaces).parse(translator);
        } catch (com.galvaro.flogic.flparser.parser.ParseException e) {
            throw new com.galvaro.datamodel.termparser.ParseException(e.getMessage());
        } catch (LexerException e) {
            throw new com.galvaro.datamodel.termparser.ParseException(e.getMessage());
        }
        return translator.getAxioms();
    }

    /**
     * Package-private so that FLogicCompiler parses the same way. With null namespaces the parser
     * keeps its own prefix settings; otherwise every known prefix is copied into a table the
     * parser accepts, together with the default namespace.
     */
    static FLogicParser newParser(Reader reader, Namespaces namespaces) {
        FLogicParser parser = new FLogicParser(reader);
        if (namespaces != null) {
            Hashtable<String, String> prefixes = new Hashtable<String, String>();
            for (Iterator<String> i = namespaces.prefixes(); i.hasNext();) {
                String prefix = i.next();
                prefixes.put(prefix, namespaces.getNamespaceForPrefix(prefix));
            }
            parser.setNamespacePrefixes(prefixes);
            parser.setDefaultNamespace(namespaces.getDefaultNamespace());
        }
        return parser;
    }

    public List<Axiom> getAxioms() {
        // This returns the internal list itself, so later parsing with this translator changes
        // what a caller holds.
        return axioms;
    }

    /**
     * @return the module declared last, or <code>null</code>
     */
    public String getModule() {
        return module;
    }

    public Hashtable<String, String> getNamespaceMappings() {
        return namespaceMappings;
    }

    public void moduleRead(String module) {
        this.module = module;
        modules.add(module);
    }

    /**
     * Module imports are read but produce no axiom.
     */
    public void moduleImportRead(String moduleImport) {
    }

    public void namespaceMappingRead(String prefix, String uri) {
        namespaceMappings.put(prefix, uri);
    }

    public void mediate(ParsedNode node) throws ParseException, DataModelException {
        // The cast assumes every compiled node is a RuleNode; any other node type throws
        // ClassCastException.
        axioms.addAll(translate((RuleNode) node.getCompiledNode()));
    }

    /**
     * @return the axioms of one statement
     */
    public List<Axiom> translate(RuleNode rule) {
        // The body is translated with inBody true, so a negated atom there becomes default
        // negation rather than a negative literal.
        List<Axiom> result = new ArrayList<Axiom>();
        List<Formula> body = new ArrayList<Formula>();
        for (com.galvaro.flogic.flparser.compilernodes.Formula f : rule.getBody())
            body.addAll(formulas(f, true));
        // A fixed axiomID takes precedence over the statement's label.
        Term id = axiomID;
        if (id == null && rule.getLabel() != null)
            id = term(rule.getLabel().getTerm());
        // A query uses only the body and ignores the head. One body formula is used as is; several
        // are joined into a conjunction. The answer variables are the free variables in the order
        // getFreeVariables adds them, with duplicates dropped by the LinkedHashSet. For example, a
        // body p(X, Y), q(Y) gives the answer variables X and Y.
        if (rule.isQuery()) {
            Formula f = body.size() == 1 ? body.get(0) : factory.conjunction(body);
            Set<Variable> variables = new LinkedHashSet<Variable>();
            f.getFreeVariables(variables);
            result.add(factory.queryDefinition(f, new ArrayList<Variable>(variables)));
            return result;
        }
        List<Formula> head = new ArrayList<Formula>();
        for (com.galvaro.flogic.flparser.compilernodes.Formula f : rule.getHead())
            head.addAll(formulas(f, false));
        // A fact without an id becomes one axiom per head formula; for example, o:c[m->v] gives a
        // molecule and an att literal. With an id, the same fact becomes a single rule with an
        // empty body.
        if (rule.isFact() && id == null) {
            for (Formula f : head)
                result.add((Axiom) f);
            return result;
        }
        result.add(factory.rule(id, head, true, body));
        return result;
    }

    /**
     * A list is returned because a conjunction or a molecule expands into several formulas. A node
     * of any type not tested here yields an empty list.
     */
    private List<Formula> formulas(com.galvaro.flogic.flparser.compilernodes.Formula f, boolean inBody) {
        List<Formula> result = new ArrayList<Formula>();
        if (f instanceof HornAtom)
            result.add(atom((HornAtom) f, inBody));
        else if (f instanceof MoleculeNode)
            molecule((MoleculeNode) f, result);
        else if (f instanceof NegationNode)
            result.add(factory.defaultNegation(single(formulas(((NegationNode) f).getFormula(), inBody))));
        else if (f instanceof DisjunctionNode) {
            // Each disjunct is collapsed to a single formula, so a disjunct that expands into
            // several formulas becomes one conjunction inside the disjunction.
            List<Formula> disjuncts = new ArrayList<Formula>();
            for (com.galvaro.flogic.flparser.compilernodes.Formula d : ((DisjunctionNode) f).getElements())
                disjuncts.add(single(formulas(d, inBody)));
            result.add(factory.disjunction(disjuncts));
        } else if (f instanceof ConjunctionNode)
            for (com.galvaro.flogic.flparser.compilernodes.Formula c : ((ConjunctionNode) f).getElements())
                result.addAll(formulas(c, inBody));
        return result;
    }

    private Formula single(List<Formula> formulas) {
        // One formula is returned as is, and any other count becomes a conjunction, including zero
        // formulas.
        return formulas.size() == 1 ? formulas.get(0) : factory.conjunction(formulas);
    }

    private Formula atom(HornAtom atom, boolean inBody) {
        FLogicTerm[] arguments = atom.getArguments();
        List<Term> terms = new ArrayList<Term>(arguments.length);
        for (FLogicTerm a : arguments)
            terms.add(term(a));
        // The atom's own module, if it has one, is placed on the literal; otherwise the literal
        // has no module.
        Term module = atom.getModule() == null ? null : term(atom.getModule().getTerm());
        Literal literal = factory.literal(module, true, factory.predicateSymbol(atom.getPredicateName(), terms.size()),
                terms);
        // A negated atom becomes default negation in a body and a literal with negative polarity
        // and the same predicate in a head.
        if (!atom.negated)
            return literal;
        return inBody ? factory.defaultNegation(literal) : literal.replacePredicateAndPolarity(false,
                literal.getPredicateSymbol());
    }

    private void molecule(MoleculeNode m, List<Formula> result) {
        // At most one FMolecule is made: an instance-of part wins over a subclass-of part, and a
        // plain molecule is made only when there are no methods. Then every value of every method
        // gives its own literal; for example, a method with two values yields two att literals,
        // both with the molecule's module.
        Term object = term(m.getObject().getTerm());
        Term module = m.getModule() == null ? null : term(m.getModule().getTerm());
        if (m.getInstanceOf() != null)
            result.add(withModule(factory.fmoleculeInstanceOf(null, object, term(m.getInstanceOf().getTerm()), NO_CALLS),
                    module));
        else if (m.getSubClassOf() != null)
            result.add(withModule(factory.fmoleculeSubClassOf(null, object, term(m.getSubClassOf().getTerm()), NO_CALLS),
                    module));
        else if (m.getMethods().isEmpty())
            result.add(withModule(factory.fmolecule(null, object, NO_CALLS), module));
        for (MethodNode method : m.getMethods()) {
            Term name = term(method.getMethod().getTerm());
            for (TermNode value : method.getValues())
                result.add(factory.literal(module, true, method.isSignature() ? NewFLogicStandards.atttypePredicate()
                        : NewFLogicStandards.attPredicate(), signature(method, object, name, term(value.getTerm()))));
        }
    }

    /**
     * A value method gets three arguments (object, method, value). A signature gets five, with the
     * set-valued and inheritable flags added as Boolean constants; for example, a set-valued,
     * non-inheritable signature gives (c, m, t, true, false).
     */
    private Term[] signature(MethodNode method, Term object, Term name, Term value) {
        if (!method.isSignature())
            return new Term[] { object, name, value };
        return new Term[] { object, name, value, factory.constant(Boolean.valueOf(method.isSetValued())),
                factory.constant(Boolean.valueOf(method.isInheritable())) };
    }

    private static Formula withModule(org.semanticweb.kaon2.api.flogic.FMolecule m, Term module) {
        // replaceTerms keeps the object, the class and the superclass and changes only the module.
        return module == null ? m : m.replaceTerms(module, m.getObject(), m.getInstanceOf(), m.getSubClassOf());
    }

    /**
     * @return the logic term of a parsed term: names and numbers are constants, strings are string constants
     *         (without quotes), <code>ns#local</code> is the constant of the full URI, <code>?X</code> a
     *         variable, lists and expressions functional terms
     */
    public Term term(FLogicTerm t) {
        // The order of the tests matters: variables, then constants, compound terms and lists, and
        // anything left over is treated as an expression.
        if (t instanceof SymbolTerm)
            return factory.variable(((SymbolTerm) t).getName());
        if (t instanceof ConstantTerm) {
            ConstantTerm c = (ConstantTerm) t;
            if (c.isString()) {
                String n = c.getName();
                // The first and last characters (the quotes) are cut off, then \" becomes " and \\
                // becomes \; for example, "a\"b" gives the constant a"b.
                return factory.constant(n.substring(1, n.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\"));
            }
            // The parsed value is used when the constant has one, for example a number; otherwise
            // its name is used.
            return factory.constant(c.hasValue() ? c.getValue() : c.getName());
        }
        if (t instanceof CompoundTerm) {
            CompoundTerm c = (CompoundTerm) t;
            // The printed form of the prefix part, with its double quotes removed, is joined to
            // the printed form of the local part, giving one constant for the full URI.
            if (c.isQualifiedName())
                return factory.constant(term(c.getArgument(0)).toString().replace("\"", "") + term(c.getArgument(1)));
            return factory.functionalTerm(c.getFunctionSymbol(), terms(c.getArguments()));
        }
        if (t instanceof ListTerm) {
            ListTerm l = (ListTerm) t;
            // The list is built from its last element backwards, ending in NIL or in the given
            // tail; for example, [a, b] gives LIST(a, LIST(b, NIL)), and [a | T] gives LIST(a, T).
            Term list = l.getTail() == null ? factory.constant(NewFLogicStandards.NIL) : term(l.getTail());
            for (int i = l.getElements().length - 1; i >= 0; i--)
                list = factory.functionalTerm(NewFLogicStandards.LIST, term(l.getElements()[i]), list);
            return list;
        }
        // Any term kind not tested above must be an ExpressionTerm, or this cast throws
        // ClassCastException.
        ExpressionTerm e = (ExpressionTerm) t;
        return factory.functionalTerm(e.getOperator(), terms(e.getOperands()));
    }

    private Term[] terms(FLogicTerm[] ts) {
        // The terms keep their order, so argument positions are unchanged.
        Term[] result = new Term[ts.length];
        for (int i = 0; i < ts.length; i++)
            result[i] = term(ts[i]);
        return result;
    }
}
