/*
 * Declares one visit overload for each type of the API: the ontology, logic terms and formulas,
 * F-Logic molecules, OWL elements, and OWL axioms. Java chooses an overload by the argument's
 * static type, so code holding only a general reference reaches the matching overload through the
 * object's accept method rather than by calling visit directly. Every overload returns Object, so
 * each visitor decides what it produces, including null, and callers cast the result. None has a
 * body, so adding a type's overload forces every implementing class to add it.
 */
package org.semanticweb.kaon2.api;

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
 * Visits the objects of the API; each <code>accept</code> calls the overload for its type.
 */
public interface KAON2Visitor {
    // ontology
    Object visit(Ontology ontology);

    // logic
    Object visit(Constant constant);
    /**
     * Terms and formulas have separate overloads even when one contains the other. A visitor that
     * must descend into sub-formulas or arguments calls accept on each child itself.
     */
    Object visit(Variable variable);
    Object visit(FunctionalTerm functionalTerm);
    Object visit(PredicateSymbol predicateSymbol);
    /**
     * Literals built by any of the four KAON2Factory.literal overloads, with or without a module,
     * arrive here.
     */
    Object visit(Literal literal);
    /**
     * Rules arrive here whichever KAON2Factory.rule overload built them, with or without an
     * identifier or the headConjunctive flag.
     */
    Object visit(Rule rule);
    Object visit(Conjunction conjunction);
    Object visit(Disjunction disjunction);
    Object visit(DefaultNegation defaultNegation);
    Object visit(ClassicalNegation classicalNegation);
    Object visit(Implication implication);
    Object visit(Equivalence equivalence);
    Object visit(Forall forall);
    Object visit(Exists exists);
    /**
     * Query definitions built with either varargs or a List of variables arrive here.
     */
    Object visit(QueryDefinition queryDefinition);

    // F-logic
    Object visit(FMolecule fMolecule);

    // OWL elements
    Object visit(OWLClass owlClass);
    /**
     * Property expressions have separate overloads: a plain ObjectProperty comes here, while an
     * InverseObjectProperty has its own visit.
     */
    Object visit(ObjectProperty objectProperty);
    Object visit(DataProperty dataProperty);
    Object visit(AnnotationProperty annotationProperty);
    Object visit(Individual individual);
    Object visit(Datatype datatype);
    Object visit(InverseObjectProperty inverseObjectProperty);
    Object visit(ObjectAnd objectAnd);
    Object visit(ObjectOr objectOr);
    Object visit(ObjectNot objectNot);
    Object visit(ObjectOneOf objectOneOf);
    Object visit(ObjectSome objectSome);
    Object visit(ObjectAll objectAll);
    Object visit(ObjectHasValue objectHasValue);
    /**
     * KAON2Factory declares no method that creates this type, yet every visitor must still
     * implement this overload.
     */
    Object visit(ObjectExistsSelf objectExistsSelf);
    Object visit(ObjectCardinality objectCardinality);
    Object visit(DataSome dataSome);
    Object visit(DataAll dataAll);
    Object visit(DataHasValue dataHasValue);
    Object visit(DataCardinality dataCardinality);
    Object visit(DataNot dataNot);
    Object visit(DataOneOf dataOneOf);
    /**
     * KAON2Factory offers no creator for this type either, unlike DataNot and DataOneOf.
     */
    Object visit(DatatypeRestriction datatypeRestriction);
    Object visit(AnnotationByConstant annotationByConstant);
    /**
     * Annotation values have two overloads; only AnnotationByConstant can be built through
     * KAON2Factory.
     */
    Object visit(AnnotationByIndividual annotationByIndividual);

    // OWL axioms
    Object visit(Declaration declaration);
    /**
     * Axiom overloads take the concrete axiom type, so a visitor handles each axiom kind
     * separately.
     */
    Object visit(SubClassOf subClassOf);
    Object visit(EquivalentClasses equivalentClasses);
    Object visit(DisjointClasses disjointClasses);
    /**
     * No KAON2Factory method returns this axiom type.
     */
    Object visit(DisjointUnion disjointUnion);
    Object visit(ClassMember classMember);
    Object visit(SubObjectPropertyOf subObjectPropertyOf);
    Object visit(EquivalentObjectProperties equivalentObjectProperties);
    /**
     * Like DisjointDataProperties, this type has no creation method in KAON2Factory.
     */
    Object visit(DisjointObjectProperties disjointObjectProperties);
    Object visit(InverseObjectProperties inverseObjectProperties);
    Object visit(ObjectPropertyDomain objectPropertyDomain);
    Object visit(ObjectPropertyRange objectPropertyRange);
    Object visit(ObjectPropertyAttribute objectPropertyAttribute);
    Object visit(ObjectPropertyMember objectPropertyMember);
    /**
     * KAON2Factory creates only the positive ObjectPropertyMember, yet implementations must cover
     * this negative form as well.
     */
    Object visit(NegativeObjectPropertyMember negativeObjectPropertyMember);
    Object visit(SubDataPropertyOf subDataPropertyOf);
    Object visit(EquivalentDataProperties equivalentDataProperties);
    Object visit(DisjointDataProperties disjointDataProperties);
    Object visit(DataPropertyDomain dataPropertyDomain);
    Object visit(DataPropertyRange dataPropertyRange);
    Object visit(DataPropertyAttribute dataPropertyAttribute);
    Object visit(DataPropertyMember dataPropertyMember);
    /**
     * The same holds for the data-property counterpart: KAON2Factory builds only
     * DataPropertyMember.
     */
    Object visit(NegativeDataPropertyMember negativeDataPropertyMember);
    Object visit(SameIndividual sameIndividual);
    Object visit(DifferentIndividuals differentIndividuals);
    /**
     * This is the last overload; a new axiom type needs a new visit here and in every implementing
     * class.
     */
    Object visit(EntityAnnotation entityAnnotation);
}
