/*
 * Substitutes one term for another by dispatching through the visit methods. Terms are matched
 * with equals. Compound results are checked with == against their inputs: a functional term, an
 * assertion or a set is rebuilt through the factory or Impl.create only when some part came back
 * as a different object, so unchanged structure is shared. Class and property axioms pass through
 * untouched, and individual and value assertions rewrite only their individuals and literals.
 */
package org.semanticweb.kaon2.memoryapi;

import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.apicore.owl.axioms.NegativeDataPropertyMemberImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.NegativeObjectPropertyMemberImpl;

/**
 * Replaces a term by another one in terms, facts, formulas and in the individuals and values of
 * OWL axioms. An object that does not change is returned as the same object. Replacing an
 * individual of an OWL axiom by a term that is no individual throws a
 * {@link ClassCastException}.
 */
public class TermReplacer extends FormulaRewriter {
    /** The replaced term. */
    protected final Term replaced;
    /** The replacing term. */
    protected final Term replacement;

    /**
     * Both FormulaRewriter arguments are null here. Replaced and replacement are fixed for the
     * life of the object, so one instance performs one substitution.
     */
    public TermReplacer(Term replaced, Term replacement) {
        super(null, null);
        this.replaced = replaced;
        this.replacement = replacement;
    }

    /**
     * Dispatches back into this visitor. The cast holds for the term visits below, because each
     * returns either the visited term or replacement.
     */
    protected Term term(Term term) {
        return (Term) term.accept(this);
    }

    /**
     * The cast throws ClassCastException when an individual is replaced by a non-individual, for
     * example a by a variable X.
     */
    protected Individual individual(Individual individual) {
        return (Individual) term(individual);
    }

    /**
     * Collects the rewritten individuals in insertion order and returns the original set when none
     * changed, so callers can detect change with ==.
     */
    protected Set<Individual> individuals(Set<Individual> individuals) {
        Set<Individual> result = new LinkedHashSet<Individual>();
        boolean changed = false;
        for (Individual individual : individuals) {
            Individual other = individual(individual);
            // Identity, not equality: an equal but distinct object still counts as a change.
            changed |= other != individual;
            // Duplicates collapse: replacing b by a in {a, b} yields the one-element set {a}.
            result.add(other);
        }
        return changed ? result : individuals;
    }

    // terms

    public Object visit(Constant constant) {
        // A matching constant becomes replacement, which need not be a constant; the data visits
        // below cast it back.
        return constant.equals(replaced) ? replacement : constant;
    }

    public Object visit(Variable variable) {
        // Variables are matched by equals like every other term, so a variable can be substituted
        // too.
        return variable.equals(replaced) ? replacement : variable;
    }

    public Object visit(Individual individual) {
        return individual.equals(replaced) ? replacement : individual;
    }

    public Object visit(FunctionalTerm functionalTerm) {
        // A whole-term match wins before the arguments are examined: replacing f(a) by b turns
        // f(a) into b without visiting a.
        if (functionalTerm.equals(replaced)) return replacement;
        Term[] arguments = terms(functionalTerm.getArguments());
        // Rebuilds only when terms hands back a different array than the term's own; for a by b in
        // f(a, c) the result is f(b, c) with the same function symbol.
        if (arguments == functionalTerm.getArguments()) return functionalTerm;
        return factory().functionalTerm(functionalTerm.getFunctionSymbol(), arguments);
    }

    // OWL axioms with individuals or values

    public Object visit(ClassMember classMember) {
        Individual individual = individual(classMember.getIndividual());
        // Only the individual is rewritten; the description is reused as it stands, even if it
        // mentions the replaced term.
        return individual == classMember.getIndividual() ? classMember : factory().classMember(classMember.getDescription(), individual);
    }

    public Object visit(ObjectPropertyMember objectPropertyMember) {
        Individual source = individual(objectPropertyMember.getSourceIndividual());
        Individual target = individual(objectPropertyMember.getTargetIndividual());
        // Both ends are visited, so replacing a by b in P(a, a) gives P(b, b); the property itself
        // is kept.
        if (source == objectPropertyMember.getSourceIndividual() && target == objectPropertyMember.getTargetIndividual()) return objectPropertyMember;
        return factory().objectPropertyMember(objectPropertyMember.getObjectProperty(), source, target);
    }

    public Object visit(NegativeObjectPropertyMember negativeObjectPropertyMember) {
        Individual source = individual(negativeObjectPropertyMember.getSourceIndividual());
        Individual target = individual(negativeObjectPropertyMember.getTargetIndividual());
        if (source == negativeObjectPropertyMember.getSourceIndividual() && target == negativeObjectPropertyMember.getTargetIndividual()) return negativeObjectPropertyMember;
        return NegativeObjectPropertyMemberImpl.create(negativeObjectPropertyMember.getObjectProperty(), source, target);
    }

    public Object visit(DataPropertyMember dataPropertyMember) {
        Individual source = individual(dataPropertyMember.getSourceIndividual());
        // The value is cast to Constant, so replacing a literal by an individual or a variable
        // throws ClassCastException.
        Constant target = (Constant) term(dataPropertyMember.getTargetValue());
        if (source == dataPropertyMember.getSourceIndividual() && target == dataPropertyMember.getTargetValue()) return dataPropertyMember;
        return factory().dataPropertyMember(dataPropertyMember.getDataProperty(), source, target);
    }

    public Object visit(NegativeDataPropertyMember negativeDataPropertyMember) {
        Individual source = individual(negativeDataPropertyMember.getSourceIndividual());
        // The same rule holds as for positive data assertions: the source and the value are
        // rewritten, and the data property is kept.
        Constant target = (Constant) term(negativeDataPropertyMember.getTargetValue());
        if (source == negativeDataPropertyMember.getSourceIndividual() && target == negativeDataPropertyMember.getTargetValue()) return negativeDataPropertyMember;
        return NegativeDataPropertyMemberImpl.create(negativeDataPropertyMember.getDataProperty(), source, target);
    }

    public Object visit(SameIndividual sameIndividual) {
        Set<Individual> individuals = individuals(sameIndividual.getIndividuals());
        // The factory call for this axiom takes an array built from the rewritten set, which may
        // hold fewer individuals after duplicates collapse.
        return individuals == sameIndividual.getIndividuals() ? sameIndividual : factory().sameIndividual(individuals.toArray(new Individual[individuals.size()]));
    }

    public Object visit(DifferentIndividuals differentIndividuals) {
        Set<Individual> individuals = individuals(differentIndividuals.getIndividuals());
        // Here the rewritten set goes to the factory directly.
        return individuals == differentIndividuals.getIndividuals() ? differentIndividuals : factory().differentIndividuals(individuals);
    }

    public Object visit(EntityAnnotation entityAnnotation) {
        OWLEntity entity = entityAnnotation.getEntity();
        // Only an annotated individual is rewritten; classes and properties keep their entity,
        // while the annotation value is always visited.
        OWLEntity newEntity = entity instanceof Individual ? individual((Individual) entity) : entity;
        Constant value = (Constant) term(entityAnnotation.getAnnotationValue());
        // A new annotation is built if either the entity or the value changed.
        if (newEntity == entity && value == entityAnnotation.getAnnotationValue()) return entityAnnotation;
        return factory().entityAnnotation(entityAnnotation.getAnnotationProperty(), newEntity, value);
    }

    public Object visit(Declaration declaration) {
        OWLEntity entity = declaration.getEntity();
        // Declarations of classes and properties return at once without visiting anything.
        if (!(entity instanceof Individual)) return declaration;
        Individual individual = individual((Individual) entity);
        return individual == entity ? declaration : factory().declaration(individual);
    }

    // OWL axioms without individuals stay as they are

    public Object visit(SubClassOf subClassOf) {
        // Class and property axioms come back as the same object without any part being visited,
        // so a matching term nested in their descriptions is left in place.
        return subClassOf;
    }

    public Object visit(EquivalentClasses equivalentClasses) {
        return equivalentClasses;
    }

    public Object visit(DisjointClasses disjointClasses) {
        return disjointClasses;
    }

    public Object visit(DisjointUnion disjointUnion) {
        return disjointUnion;
    }

    public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
        return subObjectPropertyOf;
    }

    public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
        return equivalentObjectProperties;
    }

    public Object visit(DisjointObjectProperties disjointObjectProperties) {
        return disjointObjectProperties;
    }

    public Object visit(InverseObjectProperties inverseObjectProperties) {
        return inverseObjectProperties;
    }

    public Object visit(ObjectPropertyDomain objectPropertyDomain) {
        return objectPropertyDomain;
    }

    public Object visit(ObjectPropertyRange objectPropertyRange) {
        return objectPropertyRange;
    }

    public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
        return objectPropertyAttribute;
    }

    public Object visit(SubDataPropertyOf subDataPropertyOf) {
        return subDataPropertyOf;
    }

    public Object visit(EquivalentDataProperties equivalentDataProperties) {
        return equivalentDataProperties;
    }

    public Object visit(DisjointDataProperties disjointDataProperties) {
        return disjointDataProperties;
    }

    public Object visit(DataPropertyDomain dataPropertyDomain) {
        return dataPropertyDomain;
    }

    public Object visit(DataPropertyRange dataPropertyRange) {
        return dataPropertyRange;
    }

    public Object visit(DataPropertyAttribute dataPropertyAttribute) {
        return dataPropertyAttribute;
    }
}
