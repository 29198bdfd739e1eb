/*
 * Declares one creation method per kind of logic, F-Logic and OWL object, plus parsers that read
 * axioms and ground terms from a Reader or a String. Objects built by one method are passed as
 * arguments to others, so terms feed literals, literals and other formulas feed rules, connectives
 * and quantifiers, and descriptions and properties feed OWL axioms. Most logic constructors come
 * in pairs, one with a leading Object identifier and one without. Parsing methods take a
 * Namespaces and report failure through the checked KAON2Exception.
 */
package org.semanticweb.kaon2.api;

import java.io.Reader;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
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
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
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
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Creates the logic, F-Logic and OWL objects of the API and parses them from text.
 * The process-wide instance is returned by {@link KAON2Manager#factory()}.
 */
public interface KAON2Factory {

    /**
     * An iterator over axioms read from a source.
     */
    interface AxiomIterator {
    }

    // entities

    PredicateSymbol predicateSymbol(String name, int arity);

    /**
     * These entity methods take their identifier as a plain String and no Namespaces.
     * Namespaces.expandString can produce the full form first: with Namespaces.INSTANCE,
     * xsd:string becomes the XML Schema namespace followed by string.
     */
    Individual individual(String uri);

    OWLClass owlClass(String uri);

    ObjectProperty objectProperty(String uri);

    DataProperty dataProperty(String uri);

    Datatype datatype(String uri);

    AnnotationProperty annotationProperty(String uri);

    OWLClass thing();

    OWLClass nothing();

    Datatype rdfsLiteral();

    AnnotationProperty deprecated();

    PredicateSymbol equal();

    PredicateSymbol notEqual();

    PredicateSymbol hu();

    // terms

    Variable variable(String name);

    /**
     * The value is typed Object, so the compiler places no restriction on what kind of value a
     * constant holds.
     */
    Constant constant(Object value);

    /**
     * A call with no terms after the symbol passes an empty arguments array.
     */
    FunctionalTerm functionalTerm(Object functionSymbol, Term... arguments);

    // literals

    Literal literal(boolean positive, Predicate predicate, Term... arguments);

    /**
     * The module Term comes first and the boolean second, so this overload never competes with
     * literal(boolean, Predicate, Term...), even when called with no arguments.
     */
    Literal literal(Term module, boolean positive, Predicate predicate, Term... arguments);

    /**
     * The wildcard accepts a List declared with any subtype of Term as its element type.
     */
    Literal literal(boolean positive, Predicate predicate, List<? extends Term> arguments);

    Literal literal(Term module, boolean positive, Predicate predicate, List<? extends Term> arguments);

    // rules and formulas

    Rule rule(List<? extends Formula> head, boolean headConjunctive, List<? extends Formula> body);

    /**
     * The rule identifier is typed Object, while fmolecule and axioms(String, Namespaces, Term)
     * take their identifiers as a Term.
     */
    Rule rule(Object ruleID, List<? extends Formula> head, boolean headConjunctive, List<? extends Formula> body);

    /**
     * These array forms take the same parts as the List forms.
     */
    Rule rule(Formula[] head, boolean headConjunctive, Formula[] body);

    Rule rule(Object ruleID, Formula[] head, boolean headConjunctive, Formula[] body);

    /**
     * These single-head overloads take one head Formula and no headConjunctive flag.
     */
    Rule rule(Formula head, List<? extends Formula> body);

    Rule rule(Object ruleID, Formula head, List<? extends Formula> body);

    Rule rule(Formula head, Formula[] body);

    Rule rule(Object ruleID, Formula head, Formula[] body);

    /**
     * Because of the wildcard, a Set or List of any Formula subtype is accepted.
     */
    Conjunction conjunction(Collection<? extends Formula> subFormulas);

    Conjunction conjunction(Object axiomID, Collection<? extends Formula> subFormulas);

    Conjunction conjunction(Formula... subFormulas);

    /**
     * With three or more Formula arguments, Java prefers conjunction(Formula...) over this
     * overload, because Formula is more specific than Object.
     */
    Conjunction conjunction(Object axiomID, Formula... subFormulas);

    Conjunction conjunction(Formula subFormula1, Formula subFormula2);

    /**
     * Three Formula arguments select this fixed-arity overload before any varargs one is tried, so
     * conjunction(a, b, c) makes a the axiom ID of a two-part conjunction. Pass new Formula[] { a,
     * b, c } or a collection to get three parts without an ID.
     */
    Conjunction conjunction(Object axiomID, Formula subFormula1, Formula subFormula2);

    Disjunction disjunction(Collection<? extends Formula> subFormulas);

    Disjunction disjunction(Object axiomID, Collection<? extends Formula> subFormulas);

    Disjunction disjunction(Formula... subFormulas);

    Disjunction disjunction(Object axiomID, Formula... subFormulas);

    Disjunction disjunction(Formula subFormula1, Formula subFormula2);

    /**
     * The same resolution rule holds here: disjunction(a, b, c) with three Formulas takes a as the
     * axiom ID. Four or more Formulas fall through to disjunction(Formula...).
     */
    Disjunction disjunction(Object axiomID, Formula subFormula1, Formula subFormula2);

    DefaultNegation defaultNegation(Formula subFormula);

    DefaultNegation defaultNegation(Object axiomID, Formula subFormula);

    ClassicalNegation classicalNegation(Formula subFormula);

    ClassicalNegation classicalNegation(Object axiomID, Formula subFormula);

    /**
     * Collection<Variable> has no wildcard, so a List<Variable> or Set<Variable> compiles, but a
     * collection declared with Term or a Variable subtype as its element type does not.
     */
    Exists exists(Collection<Variable> quantifiedVariables, Formula subFormula);

    Exists exists(Object axiomID, Collection<Variable> quantifiedVariables, Formula subFormula);

    /**
     * An empty array compiles, so the compiler does not rule out a quantifier over no variables.
     */
    Exists exists(Variable[] quantifiedVariables, Formula subFormula);

    Exists exists(Object axiomID, Variable[] quantifiedVariables, Formula subFormula);

    /**
     * The quantified variables follow the same invariant Collection<Variable> typing as exists.
     */
    Forall forall(Collection<Variable> quantifiedVariables, Formula subFormula);

    Forall forall(Object axiomID, Collection<Variable> quantifiedVariables, Formula subFormula);

    Forall forall(Variable[] quantifiedVariables, Formula subFormula);

    Forall forall(Object axiomID, Variable[] quantifiedVariables, Formula subFormula);

    Implication implication(Formula antecedent, Formula consequent);

    Implication implication(Object axiomID, Formula antecedent, Formula consequent);

    Equivalence equivalence(Formula subFormula1, Formula subFormula2);

    Equivalence equivalence(Object axiomID, Formula subFormula1, Formula subFormula2);

    /**
     * Calling with only the formula passes an empty array of query variables.
     */
    QueryDefinition queryDefinition(Formula formula, Variable... queryVariables);

    QueryDefinition queryDefinition(Object definitionID, Formula formula, Variable... queryVariables);

    /**
     * List<Variable> has no wildcard, so the list's declared element type must be exactly
     * Variable.
     */
    QueryDefinition queryDefinition(Formula formula, List<Variable> queryVariables);

    QueryDefinition queryDefinition(Object definitionID, Formula formula, List<Variable> queryVariables);

    // F-Logic

    FMolecule fmolecule(Term axiomID, Term object, List<FMethodCall> methods);

    /**
     * Here the axiom identifier is a Term rather than an Object. The method list is
     * List<FMethodCall>, so a list declared with a subtype element is rejected.
     */
    FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain, List<FMethodCall> methods);

    FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass, List<FMethodCall> methods);

    // OWL class, property and data expressions

    ObjectAll objectAll(ObjectPropertyExpression property, Description restriction);

    ObjectSome objectSome(ObjectPropertyExpression property, Description restriction);

    /**
     * Collection<Description> is invariant: a collection whose declared element type is a
     * Description subtype must be copied into a Collection<Description> first.
     */
    ObjectAnd objectAnd(Collection<Description> restrictions);

    ObjectOr objectOr(Collection<Description> restrictions);

    ObjectNot objectNot(Description restriction);

    ObjectOneOf objectOneOf(Collection<Individual> individuals);

    ObjectHasValue objectHasValue(ObjectPropertyExpression property, Individual object);

    /**
     * cardinalityType and cardinality are plain ints, so the compiler checks neither their values
     * nor their range.
     */
    ObjectCardinality objectCardinality(int cardinalityType, int cardinality, ObjectPropertyExpression property, Description restriction);

    InverseObjectProperty inverseObjectProperty(ObjectPropertyExpression property);

    /**
     * The data range comes before the properties here, the reverse of the
     * property-then-restriction order of objectAll and dataHasValue.
     */
    DataAll dataAll(DataRange range, List<DataPropertyExpression> properties);

    DataSome dataSome(DataRange range, List<DataPropertyExpression> properties);

    DataHasValue dataHasValue(DataPropertyExpression property, Constant value);

    /**
     * As in objectCardinality, both int parameters are unchecked by the compiler.
     */
    DataCardinality dataCardinality(int cardinalityType, int cardinality, DataPropertyExpression property, DataRange restriction);

    DataOneOf dataOneOf(Collection<Constant> constants);

    DataNot dataNot(DataRange range);

    AnnotationByConstant annotationByConstant(AnnotationProperty property, Constant value);

    // OWL axioms

    SubClassOf subClassOf(Description subClass, Description superClass);

    /**
     * Being varargs, this compiles with zero or one description; the same holds for
     * disjointClasses and the property-equivalence methods.
     */
    EquivalentClasses equivalentClasses(Description... descriptions);

    DisjointClasses disjointClasses(Description... descriptions);

    ClassMember classMember(Description description, Individual individual);

    ObjectPropertyDomain objectPropertyDomain(ObjectPropertyExpression property, Description domain);

    DataPropertyDomain dataPropertyDomain(DataPropertyExpression property, Description domain);

    ObjectPropertyRange objectPropertyRange(ObjectPropertyExpression property, Description range);

    DataPropertyRange dataPropertyRange(DataPropertyExpression property, DataRange range);

    SubObjectPropertyOf subObjectPropertyOf(ObjectPropertyExpression subProperty, ObjectPropertyExpression superProperty);

    EquivalentObjectProperties equivalentObjectProperties(ObjectPropertyExpression... properties);

    SubDataPropertyOf subDataPropertyOf(DataPropertyExpression subProperty, DataPropertyExpression superProperty);

    EquivalentDataProperties equivalentDataProperties(DataPropertyExpression... properties);

    InverseObjectProperties inverseObjectProperties(ObjectPropertyExpression property, ObjectPropertyExpression inverseProperty);

    ObjectPropertyMember objectPropertyMember(ObjectPropertyExpression property, Individual subject, Individual object);

    DataPropertyMember dataPropertyMember(DataPropertyExpression property, Individual subject, Constant object);

    /**
     * The attribute type is an int code, so the compiler does not restrict its value;
     * dataPropertyAttribute is typed the same way.
     */
    ObjectPropertyAttribute objectPropertyAttribute(ObjectPropertyExpression property, int type);

    DataPropertyAttribute dataPropertyAttribute(DataPropertyExpression property, int type);

    EntityAnnotation entityAnnotation(AnnotationProperty property, OWLEntity subject, Constant object);

    Declaration declaration(OWLEntity entity);

    DifferentIndividuals differentIndividuals(Collection<Individual> individuals);

    /**
     * differentIndividuals takes either a collection or varargs. sameIndividual has only the
     * varargs form, so a collection must be turned into an array first, e.g. with toArray(new
     * Individual[0]).
     */
    DifferentIndividuals differentIndividuals(Individual... individuals);

    SameIndividual sameIndividual(Individual... individuals);

    // parsing

    List<Axiom> axioms(Reader reader, Namespaces namespaces) throws KAON2Exception;

    /**
     * Namespaces.INSTANCE maps only rdf, rdfs, owl and xsd, with a null default namespace, so
     * Namespaces.expandString returns :Person unchanged. Namespaces.EMPTY_INSTANCE maps nothing.
     * Both throw UnsupportedOperationException on registerPrefix, so extra prefixes go on a new
     * Namespaces().
     */
    List<Axiom> axioms(String text, Namespaces namespaces) throws KAON2Exception;

    /**
     * The extra Term is an axiom identifier, typed like the one fmolecule takes.
     */
    List<Axiom> axioms(String text, Namespaces namespaces, Term axiomID) throws KAON2Exception;

    /**
     * This single-axiom form has the same Reader and String pair as axioms.
     */
    Axiom axiom(Reader reader, Namespaces namespaces) throws KAON2Exception;

    Axiom axiom(String text, Namespaces namespaces) throws KAON2Exception;

    /**
     * Ground-term parsing also needs the namespaces, so prefixed names in the text can be expanded
     * the way Namespaces.expandString does.
     */
    Term groundTerm(Reader reader, Namespaces namespaces) throws KAON2Exception;

    Term groundTerm(String text, Namespaces namespaces) throws KAON2Exception;
}
