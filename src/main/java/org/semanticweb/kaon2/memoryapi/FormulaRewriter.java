/*
 * Walks a formula axiom as a visitor and gives every literal and F-logic molecule whose module
 * equals the old module the new module, comparing with equals so that null matches only null. Each
 * visit method rewrites its subformulas through formula or formulas, then rebuilds its node
 * through the factory only when some child comes back as a different object. The change test is
 * object identity (==) throughout, so every helper must return its own input when nothing was
 * replaced, or the whole tree would be rebuilt. term is the hook for replacing other terms; here
 * it returns each term unchanged.
 */
package org.semanticweb.kaon2.memoryapi;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * Replaces the module of the literals and molecules in formulas: those with the old module
 * (<code>null</code> for none) get the new one. A formula that does not change is returned as
 * the same object.
 */
class FormulaRewriter extends KAON2VisitorAdapter {
    /** The module replaced. */
    protected final Term oldModule;
    /** The replacing module. */
    protected final Term newModule;

    FormulaRewriter(Term oldModule, Term newModule) {
        this.oldModule = oldModule;
        this.newModule = newModule;
    }

    /**
     * Rewrites a formula; other axioms are returned as they are.
     *
     * @param axiom the axiom
     * @return the rewritten axiom
     */
    Axiom rewrite(Axiom axiom) {
        // When the old and new modules are equal, no literal could change, so the walk is skipped;
        // axioms that are not formulas are returned untouched.
        if (same(oldModule, newModule) || !(axiom instanceof Formula)) return axiom;
        return (Axiom) axiom.accept(this);
    }

    /**
     * Null-tolerant equality: two nulls count as the same, while null never equals a non-null
     * object.
     */
    protected static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    protected static KAON2Factory factory() {
        return KAON2Manager.factory();
    }

    /**
     * Returns the module replacing the given one.
     */
    protected Term module(Term module) {
        // Example: with old module null and new module M, a literal without a module gets M, while
        // a literal in module N keeps N.
        return same(module, oldModule) ? newModule : module;
    }

    /**
     * Returns the term replacing the given one.
     */
    protected Term term(Term term) {
        // Identity hook: because it returns its argument, terms and the term calls in the visit
        // methods never report a change here.
        return term;
    }

    /**
     * Copy-on-write: the array is cloned only at the first replaced element, so when nothing is
     * replaced the very array passed in comes back, which callers test with ==.
     */
    protected Term[] terms(Term[] terms) {
        Term[] result = terms;
        for (int i = 0; i < terms.length; ++i) {
            Term replaced = term(terms[i]);
            if (replaced != terms[i]) {
                if (result == terms) result = terms.clone();
                result[i] = replaced;
            }
        }
        return result;
    }

    protected Formula formula(Formula formula) {
        return (Formula) formula.accept(this);
    }

    protected Formula[] formulas(Formula[] formulas) {
        Formula[] result = formulas;
        for (int i = 0; i < formulas.length; ++i) {
            Formula replaced = formula(formulas[i]);
            if (replaced != formulas[i]) {
                if (result == formulas) result = formulas.clone();
                result[i] = replaced;
            }
        }
        return result;
    }

    /**
     * Unlike the array version, this always builds a new list but returns the original one unless
     * some element changed, so the identity test in the callers stays valid.
     */
    protected List<Formula> formulas(List<Formula> formulas) {
        List<Formula> result = new ArrayList<Formula>(formulas.size());
        boolean changed = false;
        for (Formula formula : formulas) {
            Formula replaced = formula(formula);
            changed |= replaced != formula;
            result.add(replaced);
        }
        return changed ? result : formulas;
    }

    public Object visit(Literal literal) {
        // A missing module is checked through module(null), so a literal without a module picks up
        // the new module when the old one is null; term is applied after the module is replaced.
        Term module = literal.getModule() == null ? module(null) : term(module(literal.getModule()));
        Term[] arguments = terms(literal.getArguments());
        // The comparison is by identity, so a module replaced by an equal but distinct object
        // still yields a new literal.
        if (module == literal.getModule() && arguments == literal.getArguments()) return literal;
        return factory().literal(module, literal.isPositive(), literal.getPredicate(), arguments);
    }

    public Object visit(FMolecule fMolecule) {
        Term module = fMolecule.getModule() == null ? module(null) : term(module(fMolecule.getModule()));
        Term object = term(fMolecule.getObject());
        // instanceOf and subClassOf may be null; they stay null and then compare equal to the
        // originals in the test below.
        Term instanceOf = fMolecule.getInstanceOf() == null ? null : term(fMolecule.getInstanceOf());
        Term subClassOf = fMolecule.getSubClassOf() == null ? null : term(fMolecule.getSubClassOf());
        if (module == fMolecule.getModule() && object == fMolecule.getObject() && instanceOf == fMolecule.getInstanceOf() && subClassOf == fMolecule.getSubClassOf()) return fMolecule;
        return fMolecule.replaceTerms(module, object, instanceOf, subClassOf);
    }

    public Object visit(Rule rule) {
        // Head and body are rewritten separately; the rule is rebuilt only if either array comes
        // back as a new object.
        Formula[] head = formulas(rule.getHeadFormulae());
        Formula[] body = formulas(rule.getBodyFormulae());
        if (head == rule.getHeadFormulae() && body == rule.getBodyFormulae()) return rule;
        return rule.replaceHeadOrBody(head, body);
    }

    public Object visit(Conjunction conjunction) {
        List<Formula> conjuncts = formulas(conjunction.getConjuncts());
        // The axiom ID is carried over to the rebuilt conjunction, as it is for the other
        // connectives and quantifiers below.
        return conjuncts == conjunction.getConjuncts() ? conjunction : factory().conjunction(conjunction.getAxiomID(), conjuncts);
    }

    public Object visit(Disjunction disjunction) {
        List<Formula> disjuncts = formulas(disjunction.getDisjuncts());
        return disjuncts == disjunction.getDisjuncts() ? disjunction : factory().disjunction(disjunction.getAxiomID(), disjuncts);
    }

    public Object visit(DefaultNegation defaultNegation) {
        Formula formula = formula(defaultNegation.getFormula());
        return formula == defaultNegation.getFormula() ? defaultNegation : factory().defaultNegation(defaultNegation.getAxiomID(), formula);
    }

    public Object visit(ClassicalNegation classicalNegation) {
        Formula formula = formula(classicalNegation.getFormula());
        return formula == classicalNegation.getFormula() ? classicalNegation : factory().classicalNegation(classicalNegation.getAxiomID(), formula);
    }

    public Object visit(Implication implication) {
        Formula antecedent = formula(implication.getAntecedent());
        Formula consequent = formula(implication.getConsequent());
        if (antecedent == implication.getAntecedent() && consequent == implication.getConsequent()) return implication;
        return factory().implication(implication.getAxiomID(), antecedent, consequent);
    }

    public Object visit(Equivalence equivalence) {
        Formula formula1 = formula(equivalence.getFormula1());
        Formula formula2 = formula(equivalence.getFormula2());
        if (formula1 == equivalence.getFormula1() && formula2 == equivalence.getFormula2()) return equivalence;
        return factory().equivalence(equivalence.getAxiomID(), formula1, formula2);
    }

    public Object visit(Forall forall) {
        Formula formula = formula(forall.getFormula());
        // The bound variables are kept as they are; only the quantified formula is rewritten.
        return formula == forall.getFormula() ? forall : factory().forall(forall.getAxiomID(), forall.getBoundVariables(), formula);
    }

    public Object visit(Exists exists) {
        Formula formula = formula(exists.getFormula());
        return formula == exists.getFormula() ? exists : factory().exists(exists.getAxiomID(), exists.getBoundVariables(), formula);
    }

    public Object visit(QueryDefinition queryDefinition) {
        // Query definitions are returned unchanged, so no module inside them is replaced.
        return queryDefinition;
    }
}
