/*
 * Supplies a KAON2Visitor in which every visit method exists and returns null, so a subclass need
 * override only the kinds of object it cares about and still satisfies the whole interface. No
 * method looks inside its argument or calls accept on any of its parts. A subclass that overrides,
 * say, the rule visit but not the literal visit must walk into the rule's formulas itself, and it
 * gets null back from every literal it dispatches to. A null result is what a caller sees for
 * every type a subclass leaves alone, and it cannot be told apart from an override that also
 * returns null.
 */
package org.semanticweb.kaon2.util;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;

/**
 * A visitor doing nothing: every visit returns <code>null</code>. Subclasses override the visits they need.
 */
public class KAON2VisitorAdapter implements KAON2Visitor {
    /**
     * The ontology visit does not go on to the ontology's axioms or entities; a subclass that
     * wants them has to fetch and dispatch them itself.
     */
    public Object visit(Ontology ontology) {
        return null;
    }

    /**
     * Terms come first. The constant's value is never read here, whether it holds a String, a
     * number or some other object.
     */
    public Object visit(Constant constant) {
        return null;
    }

    public Object visit(Variable variable) {
        return null;
    }

    /**
     * The arguments of a functional term are not visited, so a subclass that collects variables
     * from nested terms has to recurse through the arguments on its own.
     */
    public Object visit(FunctionalTerm functionalTerm) {
        return null;
    }

    public Object visit(PredicateSymbol predicateSymbol) {
        return null;
    }

    /**
     * A literal's predicate, arguments and module are left unvisited. Overriding this visit
     * reaches every literal only if the overriding class also descends through the enclosing rules
     * and connectives.
     */
    public Object visit(Literal literal) {
        return null;
    }

    /**
     * Neither the head formulas nor the body formulas of a rule are dispatched from here, so the
     * literals inside a rule stay unseen unless this visit is overridden to walk them.
     */
    public Object visit(Rule rule) {
        return null;
    }

    /**
     * Conjunctions, disjunctions, both kinds of negation, implications and equivalences all return
     * null without touching their subformulas.
     */
    public Object visit(Conjunction conjunction) {
        return null;
    }

    public Object visit(Disjunction disjunction) {
        return null;
    }

    public Object visit(DefaultNegation defaultNegation) {
        return null;
    }

    public Object visit(ClassicalNegation classicalNegation) {
        return null;
    }

    public Object visit(Implication implication) {
        return null;
    }

    public Object visit(Equivalence equivalence) {
        return null;
    }

    /**
     * Quantifiers visit neither their bound variables nor the quantified formula; the same holds
     * for existential quantifiers below.
     */
    public Object visit(Forall forall) {
        return null;
    }

    public Object visit(Exists exists) {
        return null;
    }

    /**
     * A query definition's formula and query variables stay unvisited.
     */
    public Object visit(QueryDefinition queryDefinition) {
        return null;
    }

    /**
     * An F-logic molecule's object, its class terms and its method calls are not visited.
     */
    public Object visit(FMolecule fMolecule) {
        return null;
    }

    /**
     * From here up to the annotation visits come the OWL elements: named entities, then object and
     * data class expressions and data ranges. None of them visits the properties, descriptions,
     * individuals or constants it is built from.
     */
    public Object visit(OWLClass owlClass) {
        return null;
    }

    public Object visit(ObjectProperty objectProperty) {
        return null;
    }

    public Object visit(DataProperty dataProperty) {
        return null;
    }

    public Object visit(AnnotationProperty annotationProperty) {
        return null;
    }

    public Object visit(Individual individual) {
        return null;
    }

    public Object visit(Datatype datatype) {
        return null;
    }

    /**
     * The object property under the inverse is not visited.
     */
    public Object visit(InverseObjectProperty inverseObjectProperty) {
        return null;
    }

    public Object visit(ObjectAnd objectAnd) {
        return null;
    }

    public Object visit(ObjectOr objectOr) {
        return null;
    }

    public Object visit(ObjectNot objectNot) {
        return null;
    }

    public Object visit(ObjectOneOf objectOneOf) {
        return null;
    }

    public Object visit(ObjectSome objectSome) {
        return null;
    }

    public Object visit(ObjectAll objectAll) {
        return null;
    }

    public Object visit(ObjectHasValue objectHasValue) {
        return null;
    }

    public Object visit(ObjectExistsSelf objectExistsSelf) {
        return null;
    }

    public Object visit(ObjectCardinality objectCardinality) {
        return null;
    }

    public Object visit(DataSome dataSome) {
        return null;
    }

    public Object visit(DataAll dataAll) {
        return null;
    }

    public Object visit(DataHasValue dataHasValue) {
        return null;
    }

    public Object visit(DataCardinality dataCardinality) {
        return null;
    }

    public Object visit(DataNot dataNot) {
        return null;
    }

    public Object visit(DataOneOf dataOneOf) {
        return null;
    }

    public Object visit(DatatypeRestriction datatypeRestriction) {
        return null;
    }

    /**
     * For both kinds of annotation, neither the annotation property nor the value is visited.
     */
    public Object visit(AnnotationByConstant annotationByConstant) {
        return null;
    }

    public Object visit(AnnotationByIndividual annotationByIndividual) {
        return null;
    }

    /**
     * From here to the end come the OWL axioms, each returning null without visiting the entities
     * or expressions the axiom mentions. A subclass that handles only axioms can therefore ignore
     * every element visit above.
     */
    public Object visit(Declaration declaration) {
        return null;
    }

    public Object visit(SubClassOf subClassOf) {
        return null;
    }

    public Object visit(EquivalentClasses equivalentClasses) {
        return null;
    }

    public Object visit(DisjointClasses disjointClasses) {
        return null;
    }

    public Object visit(DisjointUnion disjointUnion) {
        return null;
    }

    public Object visit(ClassMember classMember) {
        return null;
    }

    public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
        return null;
    }

    public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
        return null;
    }

    public Object visit(DisjointObjectProperties disjointObjectProperties) {
        return null;
    }

    public Object visit(InverseObjectProperties inverseObjectProperties) {
        return null;
    }

    public Object visit(ObjectPropertyDomain objectPropertyDomain) {
        return null;
    }

    public Object visit(ObjectPropertyRange objectPropertyRange) {
        return null;
    }

    public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
        return null;
    }

    public Object visit(ObjectPropertyMember objectPropertyMember) {
        return null;
    }

    public Object visit(NegativeObjectPropertyMember negativeObjectPropertyMember) {
        return null;
    }

    public Object visit(SubDataPropertyOf subDataPropertyOf) {
        return null;
    }

    public Object visit(EquivalentDataProperties equivalentDataProperties) {
        return null;
    }

    public Object visit(DisjointDataProperties disjointDataProperties) {
        return null;
    }

    public Object visit(DataPropertyDomain dataPropertyDomain) {
        return null;
    }

    public Object visit(DataPropertyRange dataPropertyRange) {
        return null;
    }

    public Object visit(DataPropertyAttribute dataPropertyAttribute) {
        return null;
    }

    public Object visit(DataPropertyMember dataPropertyMember) {
        return null;
    }

    public Object visit(NegativeDataPropertyMember negativeDataPropertyMember) {
        return null;
    }

    public Object visit(SameIndividual sameIndividual) {
        return null;
    }

    public Object visit(DifferentIndividuals differentIndividuals) {
        return null;
    }

    /**
     * If KAON2Visitor gains a visit method, this class is not abstract and stops compiling until a
     * matching no-op is added, and every subclass of it stops compiling with it.
     */
    public Object visit(EntityAnnotation entityAnnotation) {
        return null;
    }
}
