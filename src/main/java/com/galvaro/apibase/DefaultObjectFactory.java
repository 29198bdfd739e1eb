/*
 * Creates each API object by forwarding to a static create or ofName method of an implementation
 * class, passing null as the id or module when an overload takes none. Predicate symbols go
 * through the predicates registry field instead, which the shared INSTANCE holds for all its
 * callers. Text takes one of two paths: parseAxioms sends text that does not start with '[' to
 * FLogicTranslator, and bracket text to a recursive-descent parser over a StreamTokenizer. Each
 * parse method expects the current token at its start and leaves the token after its input as
 * current. Copying rebuilds terms through the factory methods but returns literals and rules
 * unchanged.
 */
package com.galvaro.apibase;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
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
import org.semanticweb.kaon2.apicore.flogic.MoleculeImpl;
import org.semanticweb.kaon2.apicore.logic.ClassicalNegationImpl;
import org.semanticweb.kaon2.apicore.logic.ConjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.DefaultNegationImpl;
import org.semanticweb.kaon2.apicore.logic.DisjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.EquivalenceImpl;
import org.semanticweb.kaon2.apicore.logic.ExistsImpl;
import org.semanticweb.kaon2.apicore.logic.ForallImpl;
import org.semanticweb.kaon2.apicore.logic.ImplicationImpl;
import org.semanticweb.kaon2.apicore.logic.TermParser;
import org.semanticweb.kaon2.apicore.logic.QueryDefinitionImpl;
import org.semanticweb.kaon2.apicore.logic.RuleImpl;
import org.semanticweb.kaon2.apicore.logic.VariableImpl;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.*;
import org.semanticweb.kaon2.apicore.owl.elements.*;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.apibase.logic.PredicateRegistry;
import com.galvaro.apibase.logic.PredicateSymbolImpl;
import com.galvaro.config.FactoryRegistry;
import com.galvaro.datamodel.compiler.CompilerConfig;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITermFactory;
import com.galvaro.extensionalDB.basics.TermFactory;

/**
 * The default object factory: terms, literals, rules and formulas are the interned implementations of
 * <code>apicore.logic</code> and <code>apibase.logic</code>, OWL objects those of <code>apicore.owl</code>.
 * Text in bracket syntax (as the objects print it) is parsed back into objects.
 */
public class DefaultObjectFactory implements IOntoBrokerFactory, Serializable {
    private static final long serialVersionUID=-5204216497458187014L;

    /**
     * The one instance defaultFactory hands out, so all its callers share one predicates registry.
     */
    protected static final DefaultObjectFactory INSTANCE=new DefaultObjectFactory();

    /**
     * Holds the predicate symbols: predicateSymbol stores into it, predicateSymbolNoStore does
     * not, and the getAll methods read from it.
     */
    protected final PredicateRegistry predicates=new PredicateRegistry();
    /**
     * Transient and created lazily: it is null until getTermFactory runs, and null again after
     * deserialization until the next call.
     */
    protected transient ITermFactory termFactory;
    /**
     * Null until setFactories is called; this class only stores it and hands it back.
     */
    protected FactoryRegistry factories;

    /**
     * Returns the single default factory.
     */
    public static KAON2Factory defaultFactory() {
        return INSTANCE;
    }

    // entities

    public PredicateSymbol predicateSymbol(String name,int arity) {
        // Goes through the registry, so the symbol is recorded and later appears in
        // getAllPredicates.
        return predicates.predicateSymbol(name,arity);
    }

    public Individual individual(String uri) {
        return IndividualImpl.ofName(uri);
    }

    public OWLClass owlClass(String uri) {
        return NamedClass.ofName(uri);
    }

    public ObjectProperty objectProperty(String uri) {
        return NamedObjectProperty.ofName(uri);
    }

    public DataProperty dataProperty(String uri) {
        return NamedDataProperty.ofName(uri);
    }

    public Datatype datatype(String uri) {
        return NamedDatatype.ofName(uri);
    }

    public AnnotationProperty annotationProperty(String uri) {
        return AnnotationPropertyImpl.ofName(uri);
    }

    public OWLClass thing() {
        return NamedClass.THING;
    }

    public OWLClass nothing() {
        return NamedClass.NOTHING;
    }

    public Datatype rdfsLiteral() {
        return NamedDatatype.RDFS_LITERAL;
    }

    public AnnotationProperty deprecated() {
        return AnnotationPropertyImpl.DEPRECATED;
    }

    /**
     * The built-in equality predicate; built-in symbols are not stored with the user predicates.
     */
    public PredicateSymbol equal() {
        // Built directly with the apicore PredicateSymbolImpl, which the import of the apibase
        // class of the same name forces to be fully qualified; the registry is bypassed.
        return org.semanticweb.kaon2.apicore.logic.PredicateSymbolImpl.create("=",2);
    }

    public PredicateSymbol notEqual() {
        // Same route as equal(), for the two-place "!=".
        return org.semanticweb.kaon2.apicore.logic.PredicateSymbolImpl.create("!=",2);
    }

    /**
     * The built-in predicate of the Herbrand universe.
     */
    public PredicateSymbol hu() {
        return org.semanticweb.kaon2.apicore.logic.PredicateSymbolImpl.create("HU",1);
    }

    // terms

    public Variable variable(String name) {
        return VariableImpl.create(name);
    }

    public Constant constant(Object value) {
        // The value is wrapped by ConstantTerm.constantFor, the same path clone(Term) uses to
        // rebuild plain constants.
        return ConstantTerm.constantFor(value);
    }

    public FunctionalTerm functionalTerm(Object functionSymbol,Term... arguments) {
        // Also used by clone(FunctionalTerm) and getGroundFunction; no groundness check is made.
        return FunctionalTermImpl.create(functionSymbol,arguments);
    }

    // literals

    public Literal literal(boolean positive,Predicate predicate,Term... arguments) {
        // The overloads without a module pass null, and StringRepresentation writes no "@module"
        // for such a literal.
        return LiteralImpl.create(null,positive,predicate,arguments);
    }

    public Literal literal(Term module,boolean positive,Predicate predicate,Term... arguments) {
        return LiteralImpl.create(module,positive,predicate,arguments);
    }

    public Literal literal(boolean positive,Predicate predicate,List<? extends Term> arguments) {
        return LiteralImpl.create(null,positive,predicate,arguments);
    }

    public Literal literal(Term module,boolean positive,Predicate predicate,List<? extends Term> arguments) {
        return LiteralImpl.create(module,positive,predicate,arguments);
    }

    // rules and formulas

    public Rule rule(List<? extends Formula> head,boolean headConjunctive,List<? extends Formula> body) {
        // The overloads without an id pass null as the rule id.
        return RuleImpl.create(null,head,headConjunctive,body);
    }

    public Rule rule(Object ruleID,List<? extends Formula> head,boolean headConjunctive,List<? extends Formula> body) {
        return RuleImpl.create(ruleID,head,headConjunctive,body);
    }

    public Rule rule(Formula[] head,boolean headConjunctive,Formula[] body) {
        return RuleImpl.create(null,head,headConjunctive,body);
    }

    public Rule rule(Object ruleID,Formula[] head,boolean headConjunctive,Formula[] body) {
        return RuleImpl.create(ruleID,head,headConjunctive,body);
    }

    public Rule rule(Formula head,List<? extends Formula> body) {
        // A single head formula always makes a conjunctive head of one element, written as "head
        // :- body.".
        return RuleImpl.create(null,Arrays.asList(head),true,body);
    }

    public Rule rule(Object ruleID,Formula head,List<? extends Formula> body) {
        return RuleImpl.create(ruleID,Arrays.asList(head),true,body);
    }

    public Rule rule(Formula head,Formula[] body) {
        // Same as the list overload above, with the one head formula wrapped in a one-element
        // array.
        return RuleImpl.create(null,new Formula[] { head },true,body);
    }

    public Rule rule(Object ruleID,Formula head,Formula[] body) {
        return RuleImpl.create(ruleID,new Formula[] { head },true,body);
    }

    public Conjunction conjunction(Collection<? extends Formula> subFormulas) {
        // As with rules, the overloads without an id pass null as the axiom id.
        return ConjunctionImpl.create(null,subFormulas);
    }

    public Conjunction conjunction(Object axiomID,Collection<? extends Formula> subFormulas) {
        return ConjunctionImpl.create(axiomID,subFormulas);
    }

    public Conjunction conjunction(Formula... subFormulas) {
        return ConjunctionImpl.create(null,subFormulas);
    }

    public Conjunction conjunction(Object axiomID,Formula... subFormulas) {
        return ConjunctionImpl.create(axiomID,subFormulas);
    }

    public Conjunction conjunction(Formula subFormula1,Formula subFormula2) {
        return ConjunctionImpl.create(null,subFormula1,subFormula2);
    }

    public Conjunction conjunction(Object axiomID,Formula subFormula1,Formula subFormula2) {
        return ConjunctionImpl.create(axiomID,subFormula1,subFormula2);
    }

    public Disjunction disjunction(Collection<? extends Formula> subFormulas) {
        return DisjunctionImpl.create(null,subFormulas);
    }

    public Disjunction disjunction(Object axiomID,Collection<? extends Formula> subFormulas) {
        return DisjunctionImpl.create(axiomID,subFormulas);
    }

    public Disjunction disjunction(Formula... subFormulas) {
        return DisjunctionImpl.create(null,subFormulas);
    }

    public Disjunction disjunction(Object axiomID,Formula... subFormulas) {
        return DisjunctionImpl.create(axiomID,subFormulas);
    }

    public Disjunction disjunction(Formula subFormula1,Formula subFormula2) {
        return DisjunctionImpl.create(null,subFormula1,subFormula2);
    }

    public Disjunction disjunction(Object axiomID,Formula subFormula1,Formula subFormula2) {
        return DisjunctionImpl.create(axiomID,subFormula1,subFormula2);
    }

    public DefaultNegation defaultNegation(Formula subFormula) {
        return DefaultNegationImpl.create(null,subFormula);
    }

    public DefaultNegation defaultNegation(Object axiomID,Formula subFormula) {
        return DefaultNegationImpl.create(axiomID,subFormula);
    }

    public ClassicalNegation classicalNegation(Formula subFormula) {
        return ClassicalNegationImpl.create(null,subFormula);
    }

    public ClassicalNegation classicalNegation(Object axiomID,Formula subFormula) {
        return ClassicalNegationImpl.create(axiomID,subFormula);
    }

    public Exists exists(Collection<Variable> quantifiedVariables,Formula subFormula) {
        return ExistsImpl.create(null,quantifiedVariables,subFormula);
    }

    public Exists exists(Object axiomID,Collection<Variable> quantifiedVariables,Formula subFormula) {
        return ExistsImpl.create(axiomID,quantifiedVariables,subFormula);
    }

    public Exists exists(Variable[] quantifiedVariables,Formula subFormula) {
        return ExistsImpl.create(null,quantifiedVariables,subFormula);
    }

    public Exists exists(Object axiomID,Variable[] quantifiedVariables,Formula subFormula) {
        return ExistsImpl.create(axiomID,quantifiedVariables,subFormula);
    }

    public Forall forall(Collection<Variable> quantifiedVariables,Formula subFormula) {
        return ForallImpl.create(null,quantifiedVariables,subFormula);
    }

    public Forall forall(Object axiomID,Collection<Variable> quantifiedVariables,Formula subFormula) {
        return ForallImpl.create(axiomID,quantifiedVariables,subFormula);
    }

    public Forall forall(Variable[] quantifiedVariables,Formula subFormula) {
        return ForallImpl.create(null,quantifiedVariables,subFormula);
    }

    public Forall forall(Object axiomID,Variable[] quantifiedVariables,Formula subFormula) {
        return ForallImpl.create(axiomID,quantifiedVariables,subFormula);
    }

    public Implication implication(Formula antecedent,Formula consequent) {
        return ImplicationImpl.create(null,antecedent,consequent);
    }

    public Implication implication(Object axiomID,Formula antecedent,Formula consequent) {
        return ImplicationImpl.create(axiomID,antecedent,consequent);
    }

    public Equivalence equivalence(Formula subFormula1,Formula subFormula2) {
        return EquivalenceImpl.create(null,subFormula1,subFormula2);
    }

    public Equivalence equivalence(Object axiomID,Formula subFormula1,Formula subFormula2) {
        return EquivalenceImpl.create(axiomID,subFormula1,subFormula2);
    }

    public QueryDefinition queryDefinition(Formula formula,Variable... queryVariables) {
        // Made with new rather than through a static create method, unlike the other formulas.
        return new QueryDefinitionImpl(null,formula,queryVariables);
    }

    public QueryDefinition queryDefinition(Object definitionID,Formula formula,Variable... queryVariables) {
        return new QueryDefinitionImpl(definitionID,formula,queryVariables);
    }

    public QueryDefinition queryDefinition(Formula formula,List<Variable> queryVariables) {
        // The list is copied into an array because the implementation takes an array; later
        // changes to the list do not reach the definition.
        return new QueryDefinitionImpl(null,formula,queryVariables.toArray(new Variable[queryVariables.size()]));
    }

    public QueryDefinition queryDefinition(Object definitionID,Formula formula,List<Variable> queryVariables) {
        return new QueryDefinitionImpl(definitionID,formula,queryVariables.toArray(new Variable[queryVariables.size()]));
    }

    // F-logic; the first argument is the module of the molecule

    public FMolecule fmolecule(Term axiomID,Term object,List<FMethodCall> methods) {
        // A plain molecule, with neither class nor superclass; the first argument is handed on as
        // the molecule's first argument.
        return MoleculeImpl.create(axiomID,object,null,null,methods);
    }

    public FMolecule fmoleculeInstanceOf(Term axiomID,Term object,Term domain,List<FMethodCall> methods) {
        // The domain fills the class slot, which makes this the instance-of form.
        return MoleculeImpl.create(axiomID,object,domain,null,methods);
    }

    public FMolecule fmoleculeSubClassOf(Term axiomID,Term subClass,Term superClass,List<FMethodCall> methods) {
        // The superclass fills the last slot and the class slot stays null, which makes this the
        // subclass form.
        return MoleculeImpl.create(axiomID,subClass,null,superClass,methods);
    }

    // OWL class, property and data expressions

    public ObjectAll objectAll(ObjectPropertyExpression property,Description restriction) {
        return ObjectAllFactory.create(property,restriction);
    }

    public ObjectSome objectSome(ObjectPropertyExpression property,Description restriction) {
        return SomeValuesDescription.create(property,restriction);
    }

    public ObjectAnd objectAnd(Collection<Description> restrictions) {
        return ObjectAndFactory.create(restrictions);
    }

    public ObjectOr objectOr(Collection<Description> restrictions) {
        return OrDescription.ofCollection(restrictions);
    }

    public ObjectNot objectNot(Description restriction) {
        // Negation of a class is built by ComplementHelper.complement, not by a create method of
        // its own.
        return ComplementHelper.complement(restriction);
    }

    public ObjectOneOf objectOneOf(Collection<Individual> individuals) {
        return OneOfDescription.create(individuals);
    }

    public ObjectHasValue objectHasValue(ObjectPropertyExpression property,Individual object) {
        return HasValueDescription.create(property,object);
    }

    public ObjectCardinality objectCardinality(int cardinalityType,int cardinality,ObjectPropertyExpression property,Description restriction) {
        return CardinalityDescription.create(cardinalityType,cardinality,property,restriction);
    }

    public InverseObjectProperty inverseObjectProperty(ObjectPropertyExpression property) {
        return InverseProperty.create(property);
    }

    public DataAll dataAll(DataRange range,List<DataPropertyExpression> properties) {
        return DataAllFactory.create(range,properties);
    }

    public DataSome dataSome(DataRange range,List<DataPropertyExpression> properties) {
        return DataSomeFactory.create(range,properties);
    }

    public DataHasValue dataHasValue(DataPropertyExpression property,Constant value) {
        return DataHasValueDescription.create(property,value);
    }

    public DataCardinality dataCardinality(int cardinalityType,int cardinality,DataPropertyExpression property,DataRange restriction) {
        return DataCardinalityDescription.create(cardinalityType,cardinality,property,restriction);
    }

    public DataOneOf dataOneOf(Collection<Constant> constants) {
        return DataOneOfRange.create(constants);
    }

    public DataNot dataNot(DataRange range) {
        return DataNotFactory.create(range);
    }

    public AnnotationByConstant annotationByConstant(AnnotationProperty property,Constant value) {
        return ConstantAnnotation.create(property,value);
    }

    // OWL axioms

    public SubClassOf subClassOf(Description subClass,Description superClass) {
        return SubClassOfImpl.create(subClass,superClass);
    }

    public EquivalentClasses equivalentClasses(Description... descriptions) {
        return EquivalentClassesImpl.create(descriptions);
    }

    public DisjointClasses disjointClasses(Description... descriptions) {
        return DisjointClassesImpl.create(descriptions);
    }

    public ClassMember classMember(Description description,Individual individual) {
        return ClassMemberImpl.create(description,individual);
    }

    public ObjectPropertyDomain objectPropertyDomain(ObjectPropertyExpression property,Description domain) {
        return ObjectPropertyDomainImpl.create(property,domain);
    }

    public DataPropertyDomain dataPropertyDomain(DataPropertyExpression property,Description domain) {
        return DataPropertyDomainImpl.create(property,domain);
    }

    public ObjectPropertyRange objectPropertyRange(ObjectPropertyExpression property,Description range) {
        return ObjectPropertyRangeImpl.create(property,range);
    }

    public DataPropertyRange dataPropertyRange(DataPropertyExpression property,DataRange range) {
        return DataPropertyRangeImpl.create(property,range);
    }

    public SubObjectPropertyOf subObjectPropertyOf(ObjectPropertyExpression subProperty,ObjectPropertyExpression superProperty) {
        return SubObjectPropertyOfImpl.create(subProperty,superProperty);
    }

    public EquivalentObjectProperties equivalentObjectProperties(ObjectPropertyExpression... properties) {
        return EquivalentObjectPropertiesImpl.create(properties);
    }

    public SubDataPropertyOf subDataPropertyOf(DataPropertyExpression subProperty,DataPropertyExpression superProperty) {
        return SubDataPropertyOfImpl.create(subProperty,superProperty);
    }

    public EquivalentDataProperties equivalentDataProperties(DataPropertyExpression... properties) {
        return EquivalentDataPropertiesImpl.create(properties);
    }

    public InverseObjectProperties inverseObjectProperties(ObjectPropertyExpression property,ObjectPropertyExpression inverseProperty) {
        return InverseObjectPropertiesImpl.create(property,inverseProperty);
    }

    public ObjectPropertyMember objectPropertyMember(ObjectPropertyExpression property,Individual subject,Individual object) {
        return ObjectPropertyMemberImpl.create(property,subject,object);
    }

    public DataPropertyMember dataPropertyMember(DataPropertyExpression property,Individual subject,Constant object) {
        return DataPropertyMemberImpl.create(property,subject,object);
    }

    public ObjectPropertyAttribute objectPropertyAttribute(ObjectPropertyExpression property,int type) {
        return ObjectPropertyAttributeImpl.create(property,type);
    }

    public DataPropertyAttribute dataPropertyAttribute(DataPropertyExpression property,int type) {
        return DataPropertyAttributeImpl.create(property,type);
    }

    public EntityAnnotation entityAnnotation(AnnotationProperty property,OWLEntity subject,Constant object) {
        return EntityAnnotationImpl.create(property,subject,object);
    }

    public Declaration declaration(OWLEntity entity) {
        return DeclarationImpl.create(entity);
    }

    public DifferentIndividuals differentIndividuals(Collection<Individual> individuals) {
        return DifferentIndividualsImpl.create(individuals);
    }

    public DifferentIndividuals differentIndividuals(Individual... individuals) {
        return DifferentIndividualsImpl.create(individuals);
    }

    public SameIndividual sameIndividual(Individual... individuals) {
        return SameIndividualImpl.create(individuals);
    }

    // parsing

    public List<Axiom> axioms(Reader reader,Namespaces namespaces) throws KAON2Exception {
        // The reader overload has no axiom id and passes null.
        return parseAxioms(reader,namespaces,null);
    }

    public List<Axiom> axioms(String text,Namespaces namespaces) throws KAON2Exception {
        return parseAxioms(new StringReader(text),namespaces,null);
    }

    /**
     * Parses the axioms; the top-level formulas get the given axiom id.
     */
    public List<Axiom> axioms(String text,Namespaces namespaces,Term axiomID) throws KAON2Exception {
        return parseAxioms(new StringReader(text),namespaces,axiomID);
    }

    public Axiom axiom(Reader reader,Namespaces namespaces) throws KAON2Exception {
        // Unlike axioms, this goes straight to the bracket parser, so F-Logic text is rejected
        // here.
        StreamTokenizer tokenizer=TermParser.newTokenizer(reader);
        // Reads the first token, because parseAxiom expects the '[' to be the current token
        // already.
        next(tokenizer);
        Axiom axiom=parseAxiom(tokenizer,namespaces,null);
        // Text after the one axiom is an error; two bracketed axioms in a row fail here.
        if (tokenizer.ttype!=StreamTokenizer.TT_EOF)
            throw TermParser.unexpected(tokenizer);
        return axiom;
    }

    public Axiom axiom(String text,Namespaces namespaces) throws KAON2Exception {
        return axiom(new StringReader(text),namespaces);
    }

    /**
     * Parses a single ground term; anything after the term, or a variable in it, is an error.
     */
    public Term groundTerm(Reader reader,Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer=TermParser.newTokenizer(reader);
        next(tokenizer);
        // The term is parsed with the caller's namespaces, so prefixed names are expanded.
        Term term=TermParser.parseTerm(tokenizer,namespaces);
        if (tokenizer.ttype!=StreamTokenizer.TT_EOF)
            throw TermParser.unexpected(tokenizer);
        // The ground check runs after the end-of-input check, so trailing text is reported before
        // a variable is.
        if (!term.isGround())
            throw new KAON2Exception("The term '"+term+"' is not ground.");
        return term;
    }

    public Term groundTerm(String text,Namespaces namespaces) throws KAON2Exception {
        return groundTerm(new StringReader(text),namespaces);
    }

    protected List<Axiom> parseAxioms(Reader reader,Namespaces namespaces,Object axiomID) throws KAON2Exception {
        // F-Logic text (not starting with '[') goes to the F-Logic translator
        java.io.PushbackReader in=new java.io.PushbackReader(reader);
        try {
            // Skips leading whitespace up to the first other character or the end of input.
            int c; do c=in.read(); while (c!=-1 && Character.isWhitespace(c));
            // Puts the character back so the chosen parser still sees it.
            if (c!=-1) in.unread(c);
            // Text such as "p(a)." takes the translator path, while "  [lit p a]" stays here. On
            // this path axiomID is cast to Term, which holds for the public overloads since they
            // pass a Term or null.
            if (c!=-1 && c!='[') return com.galvaro.datamodel.compiler.flogic.FLogicTranslator.axioms(in,namespaces,(Term)axiomID);
        } catch (java.io.IOException e) { throw new KAON2Exception(e); }
        // The tokenizer must read from the pushback reader, or the '[' put back above would be
        // lost.
        reader=in;
        // Blank or empty input also arrives here; the first token is then end of input and the
        // result is an empty list.
        StreamTokenizer tokenizer=TermParser.newTokenizer(reader);
        next(tokenizer);
        List<Axiom> result=new ArrayList<Axiom>();
        // parseAxiom leaves the token after each closing ']' current, so the loop runs until
        // nothing follows. Every top-level axiom gets the same axiomID, while nested formulas are
        // parsed with null.
        while (tokenizer.ttype!=StreamTokenizer.TT_EOF)
            result.add(parseAxiom(tokenizer,namespaces,axiomID));
        return result;
    }

    /**
     * Parses <code>[keyword ...]</code>: a formula, an F-logic molecule or an OWL axiom. The current token is the
     * '['; afterwards it is the token following the ']'.
     */
    protected Axiom parseAxiom(StreamTokenizer tokenizer,Namespaces namespaces,Object axiomID) throws KAON2Exception {
        // The caller must already have read the '[' as the current token.
        expect(tokenizer,'[');
        next(tokenizer);
        expect(tokenizer,StreamTokenizer.TT_WORD);
        // Keywords are matched case-insensitively, so "[AND ...]" parses like "[and ...]".
        String keyword=tokenizer.sval.toLowerCase();
        Axiom result;
        // Molecule and OWL parsers are called with the keyword still current and consume it
        // themselves; only the formula path below advances past it first. The axiomID is not given
        // to molecules or OWL axioms.
        if ("molecule".equals(keyword))
            result=MoleculeImpl.parse(tokenizer,namespaces);
        else if (OWLAxiomParser.isAxiomKeyword(keyword))
            result=OWLAxiomParser.parse(tokenizer,namespaces);
        else {
            next(tokenizer);
            result=parseFormulaBody(keyword,tokenizer,namespaces,axiomID);
        }
        // Every parser before this stops at the closing ']', which is checked and consumed here.
        expect(tokenizer,']');
        next(tokenizer);
        return result;
    }

    protected Formula parseFormula(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // The line is taken before parsing, so the error names the line where the axiom began.
        int line=tokenizer.lineno();
        Axiom axiom=parseAxiom(tokenizer,namespaces,null);
        // An OWL axiom or molecule cannot appear as an operand of a connective; only formulas are
        // accepted.
        if (!(axiom instanceof Formula))
            throw new KAON2Exception("Expected a formula but found '"+axiom+"' at line "+line+".");
        return (Formula)axiom;
    }

    /**
     * Parses the formula after its keyword up to the closing bracket, which is not consumed.
     */
    protected Axiom parseFormulaBody(String keyword,StreamTokenizer tokenizer,Namespaces namespaces,Object axiomID) throws KAON2Exception {
        // lit and nlit differ only in polarity. and and or collect sub-formulas up to ']', so
        // "[and]" gives an empty conjunction. not and neg take one formula. implies and equiv take
        // two in written order: Java evaluates the arguments left to right, so the first one
        // parsed becomes the antecedent or first formula. An unknown keyword fails with its line.
        if ("lit".equals(keyword) || "nlit".equals(keyword))
            return parseLiteral("lit".equals(keyword),tokenizer,namespaces);
        else if ("and".equals(keyword))
            return ConjunctionImpl.create(axiomID,parseFormulas(tokenizer,namespaces));
        else if ("or".equals(keyword))
            return DisjunctionImpl.create(axiomID,parseFormulas(tokenizer,namespaces));
        else if ("not".equals(keyword))
            return DefaultNegationImpl.create(axiomID,parseFormula(tokenizer,namespaces));
        else if ("neg".equals(keyword))
            return ClassicalNegationImpl.create(axiomID,parseFormula(tokenizer,namespaces));
        else if ("implies".equals(keyword))
            return ImplicationImpl.create(axiomID,parseFormula(tokenizer,namespaces),parseFormula(tokenizer,namespaces));
        else if ("equiv".equals(keyword))
            return EquivalenceImpl.create(axiomID,parseFormula(tokenizer,namespaces),parseFormula(tokenizer,namespaces));
        else if ("exists".equals(keyword)) {
            // The bracketed variable list comes before the scope, as in "[exists [?X ?Y] [lit p ?X
            // ?Y]]".
            Set<Variable> variables=parseVariableList(tokenizer);
            return ExistsImpl.create(axiomID,variables,parseFormula(tokenizer,namespaces));
        }
        else if ("forall".equals(keyword)) {
            // Same layout as exists: variable list first, then the one quantified formula.
            Set<Variable> variables=parseVariableList(tokenizer);
            return ForallImpl.create(axiomID,variables,parseFormula(tokenizer,namespaces));
        }
        else if ("rule".equals(keyword) || "ruleor".equals(keyword)) {
            // Both head and body are bracketed lists of formulas, as in "[rule [[lit p ?X]] [[lit
            // q ?X]]]", which gives p(?X) :- q(?X).
            List<Formula> head=parseFormulaList(tokenizer,namespaces);
            List<Formula> body=parseFormulaList(tokenizer,namespaces);
            // "rule" gives a conjunctive head and "ruleor" a disjunctive one.
            return RuleImpl.create(axiomID,head,"rule".equals(keyword),body);
        }
        else if ("query".equals(keyword)) {
            // A query holds one formula followed by its answer variables up to ']'; no variables
            // gives an empty list.
            Formula formula=parseFormula(tokenizer,namespaces);
            List<Variable> variables=new ArrayList<Variable>();
            while (tokenizer.ttype!=']')
                variables.add(parseVariable(tokenizer));
            // Goes through the list overload, which copies the variables into an array.
            return queryDefinition(axiomID,formula,variables);
        }
        else
            throw new KAON2Exception("Unknown keyword '"+keyword+"' at line "+tokenizer.lineno()+".");
    }

    protected List<Formula> parseFormulas(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        List<Formula> formulas=new ArrayList<Formula>();
        // Stops on ']' without consuming it, so the enclosing parser sees its own closing bracket.
        while (tokenizer.ttype!=']')
            formulas.add(parseFormula(tokenizer,namespaces));
        return formulas;
    }

    protected List<Formula> parseFormulaList(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // The list has its own brackets: '[' must be current here.
        expect(tokenizer,'[');
        next(tokenizer);
        List<Formula> formulas=parseFormulas(tokenizer,namespaces);
        // Consumes the list's closing ']', which parseFormulas left current.
        next(tokenizer);
        return formulas;
    }

    protected Set<Variable> parseVariableList(StreamTokenizer tokenizer) throws KAON2Exception {
        expect(tokenizer,'[');
        next(tokenizer);
        // A LinkedHashSet keeps the written order and drops repeats, so "[?X ?X]" binds one
        // variable.
        Set<Variable> variables=new LinkedHashSet<Variable>();
        while (tokenizer.ttype!=']')
            variables.add(parseVariable(tokenizer));
        // Consumes the closing ']' of the variable list.
        next(tokenizer);
        return variables;
    }

    protected Variable parseVariable(StreamTokenizer tokenizer) throws KAON2Exception {
        // A variable must be a single word token of '?' followed by at least one character; a lone
        // "?" is rejected.
        if (tokenizer.ttype!=StreamTokenizer.TT_WORD || tokenizer.sval.length()<2 || tokenizer.sval.charAt(0)!='?')
            throw TermParser.unexpected(tokenizer);
        // The '?' is stripped, so the token ?X makes the variable X.
        Variable variable=variable(tokenizer.sval.substring(1));
        next(tokenizer);
        return variable;
    }

    /**
     * Parses <code>p t1 ... tn [@ module]</code> after <code>lit</code> or <code>nlit</code>.
     */
    protected Literal parseLiteral(boolean positive,StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        String name=null;
        Predicate predicate=null;
        // A bare word is expanded with the namespaces when any are given, a quoted name is taken
        // as written, and anything other than these or '[' is an error.
        if (tokenizer.ttype==StreamTokenizer.TT_WORD)
            name=namespaces==null ? tokenizer.sval : namespaces.expandString(tokenizer.sval);
        else if (tokenizer.ttype=='"' || tokenizer.ttype=='\'')
            name=tokenizer.sval;
        else if (tokenizer.ttype=='[') {
            // A bracketed predicate names an OWL class, object property or data property, by a
            // kind word matched case-insensitively.
            next(tokenizer);
            expect(tokenizer,StreamTokenizer.TT_WORD);
            String kind=tokenizer.sval;
            next(tokenizer);
            if (BracketSyntax.CLASS.equalsIgnoreCase(kind))
                predicate=DescriptionBase.parseDescription(tokenizer,namespaces);
            else if (BracketSyntax.OBJECT_PROPERTY.equalsIgnoreCase(kind))
                predicate=PropertyExpression.parse(tokenizer,namespaces);
            else if (BracketSyntax.DATA_PROPERTY.equalsIgnoreCase(kind))
                predicate=(Predicate)BracketSyntax.parseDataProperty(tokenizer,namespaces);
            else
                throw new KAON2Exception("Unknown predicate kind '"+kind+"' at line "+tokenizer.lineno()+".");
            // The bracketed predicate must end at its own ']', which the next call below consumes.
            expect(tokenizer,']');
        }
        else
            throw TermParser.unexpected(tokenizer);
        // Moves past the predicate name or the predicate's closing ']' to the first argument.
        next(tokenizer);
        List<Term> arguments=new ArrayList<Term>();
        Term module=null;
        // Arguments are read up to the literal's ']'.
        while (tokenizer.ttype!=']') {
            if (tokenizer.ttype=='@') {
                next(tokenizer);
                // A module after '@' must be last: "[lit p a ?X @ m]" gives p(a,?X)@m, and any
                // token after the module other than ']' is an error.
                module=TermParser.parseTerm(tokenizer,namespaces);
                expect(tokenizer,']');
            }
            else
                arguments.add(TermParser.parseTerm(tokenizer,namespaces));
        }
        // A named predicate gets the arity of the arguments actually read and is stored in the
        // registry, so "[lit p a b]" records p with arity 2.
        if (predicate==null)
            predicate=predicateSymbol(name,arguments.size());
        return LiteralImpl.create(module,positive,predicate,arguments);
    }

    protected static void next(StreamTokenizer tokenizer) throws KAON2Exception {
        try {
            // Every read goes through here, so an IOException from the reader surfaces as a
            // KAON2Exception that keeps the cause.
            tokenizer.nextToken();
        }
        catch (IOException e) {
            throw new KAON2Exception(e.getMessage(),e);
        }
    }

    protected static void expect(StreamTokenizer tokenizer,int tokenType) throws KAON2Exception {
        // Checks the current token without advancing; callers call next themselves when the token
        // is to be consumed.
        if (tokenizer.ttype!=tokenType)
            throw TermParser.unexpected(tokenizer);
    }

    // copies

    /**
     * Literals are immutable and interned, so the copy is the literal itself.
     */
    public Literal clone(Literal literal) {
        return literal;
    }

    public Rule clone(Rule rule) {
        // As with literals, the rule itself is returned, so the "copy" is the same object as the
        // original.
        return rule;
    }

    /**
     * Returns the rule with every variable <code>X</code> renamed to <code>prefix+X</code>.
     */
    public Rule cloneAndRenameVariables(Rule rule,String variablePrefix) {
        // Maps each bound variable to a new variable with the prefix in front of its name;
        // variables that are not bound are not renamed.
        Map<Variable,Term> renaming=new HashMap<Variable,Term>();
        for (Variable variable : rule.getBoundVariables())
            renaming.put(variable,variable(variablePrefix+variable.getVariableName()));
        // apply substitutes through the whole rule, and its result is cast back to Rule.
        return (Rule)rule.apply(renaming);
    }

    public Variable clone(Variable variable) {
        // A new variable is made from the name alone through the factory.
        return variable(variable.getVariableName());
    }

    public FunctionalTerm clone(FunctionalTerm term) {
        // Each argument is copied through clone(Term), so nested functional terms are rebuilt at
        // every depth.
        Term[] arguments=new Term[term.getArity()];
        for (int index=0;index<arguments.length;index++)
            arguments[index]=clone(term.getArgument(index));
        // The function symbol itself is reused; only the arguments are rebuilt.
        return functionalTerm(term.getFunctionSymbol(),arguments);
    }

    public Term clone(Term term) {
        // Variables and functional terms are rebuilt. An Individual is returned as it is, while
        // other constants are rebuilt from their value. Any other kind of term is returned
        // unchanged.
        if (term instanceof Variable)
            return clone((Variable)term);
        else if (term instanceof Constant)
            return term instanceof Individual ? term : constant(((Constant)term).getValue());
        else if (term instanceof FunctionalTerm)
            return clone((FunctionalTerm)term);
        else
            return term;
    }

    // predicates

    public PredicateSymbol predicateSymbolNoStore(String name,int arity) {
        // Builds the symbol without recording it, so it does not show up in getAllPredicates.
        return predicates.predicateSymbolNoStore(name,arity);
    }

    public void removePredicate(PredicateSymbol predicate) {
        // Removes the symbol from the registry that the getAll methods read.
        predicates.removePredicate(predicate);
    }

    public Set<PredicateSymbol> getAllPredicates() throws DataModelException {
        return predicates.getAllPredicates();
    }

    public Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException {
        return predicates.getAllInternalPredicates();
    }

    public Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException {
        return predicates.getAllNonCNGPredicates();
    }

    /**
     * The stored predicates that are neither axiom predicates nor marked internal.
     */
    public Set<PredicateSymbol> getAllUserPredicates() throws DataModelException {
        // A LinkedHashSet keeps the order in which the registry returns the symbols.
        Set<PredicateSymbol> result=new LinkedHashSet<PredicateSymbol>();
        // Only apibase PredicateSymbolImpl symbols flagged internal are left out; symbols of any
        // other class are always kept.
        for (PredicateSymbol predicate : predicates.getAllPredicates())
            if (!(predicate instanceof PredicateSymbolImpl) || !((PredicateSymbolImpl)predicate).isInternal())
                result.add(predicate);
        return result;
    }

    // terms

    public Term createTerm(Reader reader) throws ParseException {
        try {
            // Parses with the empty namespaces, so names are taken as written.
            return parseTerm(TermParser.newTokenizer(reader));
        }
        catch (KAON2Exception e) {
            // Only the message is carried over into the ParseException; the original exception is
            // not attached.
            throw new ParseException(e.getMessage());
        }
    }

    public Term createTerm(String text) throws ParseException {
        return createTerm(new StringReader(text));
    }

    protected Term parseTerm(StreamTokenizer tokenizer) throws KAON2Exception {
        // Reads the first token, since TermParser.parseTerm expects one to be current.
        next(tokenizer);
        Term term=TermParser.parseTerm(tokenizer,Namespaces.EMPTY_INSTANCE);
        // The whole input must be one term; "a b" fails at b.
        if (tokenizer.ttype!=StreamTokenizer.TT_EOF)
            throw TermParser.unexpected(tokenizer);
        return term;
    }

    public Term createTerm(Term term) {
        // Delegates to clone(Term).
        return clone(term);
    }

    public FunctionalTerm getGroundFunction(Object functionSymbol,Term[] arguments) {
        // Builds the term exactly as functionalTerm does; whether it is ground is not checked.
        return FunctionalTermImpl.create(functionSymbol,arguments);
    }

    public Iterator<? extends FunctionalTerm> functionsIterator() {
        // Enumeration is left to FunctionalTermImpl, which supplies the terms it has created.
        return FunctionalTermImpl.allFunctionalTerms();
    }

    public Iterator<? extends Constant> constantsIterator() {
        return ConstantTerm.allConstants();
    }

    /**
     * Synchronized so that concurrent first calls create only one TermFactory. This is also where
     * the transient field is refilled after deserialization.
     */
    public synchronized ITermFactory getTermFactory() {
        if (termFactory==null)
            termFactory=new TermFactory();
        return termFactory;
    }

    // parsing with formatting: the formatting of the text is not recorded

    public List<Axiom> axioms(String text,OntologyFormatting formatting,Namespaces namespaces) throws KAON2Exception {
        // The formatting is dropped and the text is parsed as by the overload without it.
        return axioms(text,namespaces);
    }

    public List<Axiom> axioms(String text,OntologyFormatting formatting,Namespaces namespaces,Term axiomID) throws KAON2Exception {
        return axioms(text,namespaces,axiomID);
    }

    public List<Axiom> axioms(Reader reader,OntologyFormatting formatting,Namespaces namespaces) throws KAON2Exception {
        return axioms(reader,namespaces);
    }

    // settings and caches

    public CompilerConfig getCompilerConfig() {
        // Always null, since this factory keeps no compiler settings; callers must allow for null.
        return null;
    }

    public void setFactories(FactoryRegistry registry) {
        // Stored as given; null is accepted and getFactories then returns null.
        factories=registry;
    }

    public FactoryRegistry getFactories() {
        return factories;
    }

    /**
     * Clears the term cache of the term factory.
     */
    public void clearCache() {
        // Reads the field directly: before the first getTermFactory call it is null, the
        // instanceof test fails and nothing is cleared.
        if (termFactory instanceof TermFactory)
            ((TermFactory)termFactory).clearCache();
    }

    /**
     * Clears the term factory with all interning caches of formulas, literals and symbols.
     */
    public void cleanupFactories() {
        ((TermFactory)getTermFactory()).cleanup();
    }
}
