package com.galvaro.config;

import com.galvaro.builtin.BuiltinSpec;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITermFactory;
import com.galvaro.plugin.Rewriter2;
import java.io.Reader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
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
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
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
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * The reasoner configuration: evaluation, storage and trace settings, plus the factory methods for
 * logic and OWL objects that go through the configured factory.
 */
public interface IConfig {

    /** The ontology language assumed when the configuration names none. */
    OntologyLanguage ONTOLOGY_LANGUAGE_DEFAULT = OntologyLanguage.OWL;

    /** Ontology languages the reasoner reads. */
    enum OntologyLanguage {
        OWL, F_LOGIC, RDF
    }

    /** Where the facts are kept. */
    enum Storage {
        RAM_CHOOSE, RAM_AVL, RAM_AVL_PACKED, RAM_TRIE, H2, ORACLE, RAM_DB_INTERNAL, DB_INTERNAL
    }

    /** How queries are evaluated. */
    enum EvaluationMethod {
        CHOOSE, BOTTOM_UP, MAGIC_SET, DISJUNCTIVE_MAGIC_SET, DYNAMIC_FILTERING, SLD
    }

    /** The engine used for bottom-up evaluation. */
    enum BottomUpEvaluator {
        CHOOSE, BOTTOMUP, BOTTOMUP2, DB_BOTTOMUP
    }

    void checkForUnknownKeys();

    boolean isFrontSideCacheOn();

    boolean isConceptNamesGround();

    boolean isModuleNamesGround();

    boolean isAttributeNamesGround();

    boolean isRuleInspectionOn();

    boolean visualizeRuleGraph();

    boolean visualizeOperatorNet();

    boolean visualizeTMS();

    boolean visualizeStrata();

    boolean visualizeTMSResults();

    boolean isEconomyOn();

    boolean isMaterializeAxiomsOn();

    boolean isWellfoundedEvaluationOn();

    boolean eliminateDuplicates();

    String evaluationMethod();

    String bodyOrdering();

    int samples();

    int samplingRate();

    int samplingTimeout();

    int bottomUp2MemorySize();

    boolean useInternalDB();

    String internDBType();

    String internDBHost();

    String internDBPort();

    String internDBName();

    String internDBUser();

    String internDBPassword();

    int defaultCommandPort();

    int defaultWsHttpPort();

    List<Rewriter2> getAdditionalRewriters();

    String getProperty(String key);

    boolean isOn(String key, String defaultVal);

    boolean isOn(String key);

    int getIntProperty(String key);

    void setInternalDBEnabled(boolean enabled);

    void setWellfoundedEvaluationOn(boolean enabled);

    String[][] getBuiltinsLoaded();

    int getSocketTimeout();

    Literal clone(Literal literal);

    Rule clone(Rule rule);

    Rule cloneAndRenameVariables(Rule rule, String varPrefix);

    Variable clone(Variable var);

    FunctionalTerm clone(FunctionalTerm s);

    Term clone(Term t);

    com.galvaro.datamodel.compiler.CompilerConfig getCompilerConfig();

    Term defaultModuleTerm();

    List<BuiltinSpec> getBuiltinSpecifications();

    PredicateSymbol predicateSymbol(String name, int arity);

    Variable variable(String name);

    Constant constant(Object name);

    FunctionalTerm functionalTerm(Object functionSymbol, Term... terms);

    FunctionalTerm functionalTerm(Object functionSymbol, List<? extends Term> terms);

    Literal literal(boolean negated, Predicate predicate, Term... terms);

    Literal literal(Term axiomID, boolean negated, Predicate predicate, Term... terms);

    Literal literal(boolean negated, Predicate predicate, List<? extends Term> terms);

    Literal literal(Term axiomID, boolean negated, Predicate predicate, List<? extends Term> terms);

    Rule rule(List<? extends Formula> head, boolean constraint, List<? extends Formula> body);

    Rule rule(Object ruleName, List<? extends Formula> head, boolean constraint, List<? extends Formula> body);

    Rule rule(Formula[] head, boolean constraint, Formula[] body);

    Rule rule(Object ruleName, Formula[] head, boolean constraint, Formula[] body);

    Rule rule(Formula head, List<? extends Formula> body);

    Rule rule(Object ruleName, Formula head, List<? extends Formula> body);

    Rule rule(Formula head, Formula[] body);

    Rule rule(Object ruleName, Formula head, Formula[] body);

    Conjunction conjunction(Collection<? extends Formula> subFormulas);

    Conjunction conjunction(Object axiomID, Collection<? extends Formula> subFormulas);

    Conjunction conjunction(Formula... subFormulas);

    Conjunction conjunction(Object axiomID, Formula... subFormulas);

    Conjunction conjunction(Formula subFormula1, Formula subFormula2);

    Conjunction conjunction(Object axiomID, Formula subFormula1, Formula subFormula2);

    Disjunction disjunction(Collection<? extends Formula> subFormulas);

    Disjunction disjunction(Object axiomID, Collection<? extends Formula> subFormulas);

    Disjunction disjunction(Formula... subFormulas);

    Disjunction disjunction(Object axiomID, Formula... subFormulas);

    Disjunction disjunction(Formula subFormula1, Formula subFormula2);

    Disjunction disjunction(Object axiomID, Formula subFormula1, Formula subFormula2);

    DefaultNegation defaultNegation(Formula subFormula);

    DefaultNegation defaultNegation(Object axiomID, Formula subFormula);

    ClassicalNegation classicalNegation(Formula subFormula);

    ClassicalNegation classicalNegation(Object axiomID, Formula subFormula);

    Exists exists(Collection<Variable> quantifiedVariables, Formula subFormula);

    Exists exists(Object axiomID, Collection<Variable> quantifiedVariables, Formula subFormula);

    Exists exists(Variable[] quantifiedVariables, Formula subFormula);

    Exists exists(Object axiomID, Variable[] quantifiedVariables, Formula subFormula);

    Forall forall(Collection<Variable> quantifiedVariables, Formula subFormula);

    Forall forall(Object axiomID, Collection<Variable> quantifiedVariables, Formula subFormula);

    Forall forall(Variable[] quantifiedVariables, Formula subFormula);

    Forall forall(Object axiomID, Variable[] quantifiedVariables, Formula subFormula);

    Implication implication(Formula antecedent, Formula consequent);

    Implication implication(Object axiomID, Formula antecedent, Formula consequent);

    Equivalence equivalence(Formula subFormula1, Formula subFormula2);

    Equivalence equivalence(Object axiomID, Formula subFormula1, Formula subFormula2);

    List<Axiom> axioms(Reader reader) throws KAON2Exception;

    List<Axiom> axioms(String formulaText, Namespaces namespaces) throws KAON2Exception;

    List<Axiom> axioms(Reader reader, Namespaces namespaces) throws KAON2Exception;

    List<Axiom> axioms(String formulaText, OntologyFormatting formatting, Namespaces namespaces) throws KAON2Exception;

    List<Axiom> axioms(String formulaText, Namespaces namespaces, Term axiomID) throws KAON2Exception;

    List<Axiom> axioms(String formulaText, OntologyFormatting formatting, Namespaces namespaces, Term axiomID) throws KAON2Exception;

    List<Axiom> axioms(Reader reader, OntologyFormatting formatting, Namespaces namespaces) throws KAON2Exception;

    List<Axiom> axioms(String axiomCollection) throws KAON2Exception;

    Axiom axiom(String axiomString, Namespaces namespaces) throws KAON2Exception;

    Axiom axiom(Reader reader, Namespaces namespaces) throws KAON2Exception;

    QueryDefinition queryDefinition(Formula formula, Variable... queryVariable);

    QueryDefinition queryDefinition(Object definitionID, Formula formula, Variable... queryVariable);

    QueryDefinition queryDefinition(Formula formula, List<Variable> queryVariables);

    QueryDefinition queryDefinition(Object definitionID, Formula formula, List<Variable> queryVariable);

    ITermFactory getTermFactory();

    Term groundTerm(String term, Namespaces namespaces) throws KAON2Exception;

    Term groundTerm(Reader reader, Namespaces namespaces) throws KAON2Exception;

    void removePredicate(PredicateSymbol p);

    Set<PredicateSymbol> getAllPredicates() throws DataModelException;

    Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException;

    Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException;

    Set<PredicateSymbol> getAllUserPredicates() throws DataModelException;

    PredicateSymbol predicateSymbolNoStore(String identifier, int arity);

    Term createTerm(Reader reader) throws ParseException;

    Term createTerm(String text) throws ParseException;

    Term createTerm(Term term);

    Term createTerm(String text, Namespaces namespaces) throws ParseException;

    Term createTerm(Reader text, Namespaces namespaces) throws ParseException;

    FunctionalTerm getGroundFunction(Object key, Term[] args);

    Iterator<? extends FunctionalTerm> functionsIterator();

    Iterator<? extends Constant> constantsIterator();

    void setFactories(FactoryRegistry registry);

    FactoryRegistry getFactories();

    void clearCache();

    void cleanupFactories();

    boolean logEvaluationTime();

    boolean logMemoryUsage();

    boolean logStratificationProblemDetails();

    boolean logPerformanceWarnings();

    boolean logRewriterTime();

    boolean visualizeStratificationProblemDetails();

    boolean isOntoBrokerMode();

    boolean isIgnoreSignatureCheckOn();

    boolean suppressNull();

    boolean isTraceStatisticsOperatorOn();

    boolean isTraceMemoryUsageOn();

    boolean isTraceRewriterOn();

    boolean isTraceRulesOn();

    boolean isTraceStatisticsRuleOn();

    boolean isTraceEvaluationSimpleOn();

    boolean isTraceEvaluationFullOn();

    boolean isTraceEvaluationRulesOn();

    boolean isTraceDatamodelChangesOn();

    boolean isTraceDatamodelRequestsOn();

    boolean isTraceQueriesOn();

    boolean isLoginRequired();

    boolean useSSLSocket();

    String getGeneticDataFile();

    Object setProperty(String key, String value);

    boolean isDBEDBIgnoreNGForRequestsOn();

    AnnotationByConstant annotationByConstant(AnnotationProperty property, Constant value);

    AnnotationByIndividual annotationByIndividual(AnnotationProperty property, Individual value);

    AnnotationProperty annotationProperty(String uri);

    KAON2Factory.AxiomIterator axiomsIterator(Reader r, Namespaces ns) throws KAON2Exception;

    ClassMember classMember(Description description, Individual individual);

    ClassMember classMember(Collection<Annotation> annotations, Description description, Individual individual);

    ClassMember classMember(Annotation[] annotations, Description description, Individual individual);

    DataAll dataAll(DataRange range, List<DataPropertyExpression> properties);

    DataAll dataAll(DataRange range, DataPropertyExpression... properties);

    DataCardinality dataCardinality(int min, int max, DataPropertyExpression property, DataRange restriction);

    DataHasValue dataHasValue(DataPropertyExpression property, Constant value);

    DataNot dataNot(DataRange range);

    DataOneOf dataOneOf(Collection<Constant> constants);

    DataOneOf dataOneOf(Constant[] constants);

    DataProperty dataProperty(String uri);

    DataPropertyAttribute dataPropertyAttribute(DataPropertyExpression property, int type);

    DataPropertyAttribute dataPropertyAttribute(Collection<Annotation> annotations, DataPropertyExpression property, int type);

    DataPropertyAttribute dataPropertyAttribute(Annotation[] annotations, DataPropertyExpression property, int type);

    DataPropertyDomain dataPropertyDomain(DataPropertyExpression property, Description domain);

    DataPropertyDomain dataPropertyDomain(Collection<Annotation> annotations, DataPropertyExpression property, Description domain);

    DataPropertyDomain dataPropertyDomain(Annotation[] annotations, DataPropertyExpression property, Description domain);

    DataPropertyMember dataPropertyMember(DataPropertyExpression property, Individual subject, Constant object);

    DataPropertyMember dataPropertyMember(Collection<Annotation> annotations, DataPropertyExpression property, Individual subject, Constant object);

    DataPropertyMember dataPropertyMember(Annotation[] annotations, DataPropertyExpression property, Individual subject, Constant object);

    DataPropertyRange dataPropertyRange(DataPropertyExpression property, DataRange range);

    DataPropertyRange dataPropertyRange(Collection<Annotation> annotations, DataPropertyExpression property, DataRange range);

    DataPropertyRange dataPropertyRange(Annotation[] annotations, DataPropertyExpression property, DataRange range);

    DataRange dataRange(String string, Namespaces namespaces) throws KAON2Exception;

    DataRange dataRange(Reader reader, Namespaces namespaces) throws KAON2Exception;

    DataSome dataSome(DataRange range, List<DataPropertyExpression> properties);

    DataSome dataSome(DataRange range, DataPropertyExpression... properties);

    Datatype datatype(String uri);

    DatatypeRestriction datatypeRestriction(DataRange base, DatatypeRestriction.Facet facet, Object value);

    Declaration declaration(OWLEntity entity);

    Declaration declaration(Collection<Annotation> annotations, OWLEntity entity);

    Declaration declaration(Annotation[] annotations, OWLEntity entity);

    AnnotationProperty deprecated();

    Description description(String string, Namespaces namespaces) throws KAON2Exception;

    Description description(Reader reader, Namespaces namespaces) throws KAON2Exception;

    DifferentIndividuals differentIndividuals(Collection<Individual> individuals);

    DifferentIndividuals differentIndividuals(Individual... individuals);

    DifferentIndividuals differentIndividuals(Collection<Annotation> annotations, Collection<Individual> individuals);

    DifferentIndividuals differentIndividuals(Annotation[] annotations, Individual... individuals);

    DisjointClasses disjointClasses(Collection<Description> descriptions);

    DisjointClasses disjointClasses(Description... descriptions);

    DisjointClasses disjointClasses(Collection<Annotation> anotations, Collection<Description> descriptions);

    DisjointClasses disjointClasses(Annotation[] anotations, Description... descriptions);

    DisjointDataProperties disjointDataProperties(Collection<DataPropertyExpression> properties);

    DisjointDataProperties disjointDataProperties(DataPropertyExpression... properties);

    DisjointDataProperties disjointDataProperties(Collection<Annotation> annotations, Collection<DataPropertyExpression> properties);

    DisjointDataProperties disjointDataProperties(Annotation[] annotations, DataPropertyExpression... properties);

    DisjointObjectProperties disjointObjectProperties( Collection<ObjectPropertyExpression> properties);

    DisjointObjectProperties disjointObjectProperties(ObjectPropertyExpression... properties);

    DisjointObjectProperties disjointObjectProperties(Collection<Annotation> annotations, Collection<ObjectPropertyExpression> properties);

    DisjointObjectProperties disjointObjectProperties(Annotation[] annotations, ObjectPropertyExpression... properties);

    DisjointUnion disjointUnion(OWLClass owlClass, Collection<Description> descriptions);

    DisjointUnion disjointUnion(OWLClass owlClass, Description... descriptions);

    DisjointUnion disjointUnion(Collection<Annotation> annotations, OWLClass owlClass, Collection<Description> descriptions);

    DisjointUnion disjointUnion(Annotation[] annotations, OWLClass owlClass, Description... descriptions);

    EntityAnnotation entityAnnotation(AnnotationProperty property, OWLEntity subject, Constant object);

    EntityAnnotation entityAnnotation(Collection<Annotation> annotations, AnnotationProperty property, OWLEntity subject, Constant object);

    EntityAnnotation entityAnnotation(Annotation[] annotations, AnnotationProperty property, OWLEntity subject, Constant object);

    PredicateSymbol equal();

    EquivalentClasses equivalentClasses(Collection<Description> descriptions);

    EquivalentClasses equivalentClasses(Description... descriptions);

    EquivalentClasses equivalentClasses(Collection<Annotation> annotations, Collection<Description> descriptions);

    EquivalentClasses equivalentClasses(Annotation[] annotations, Description... descriptions);

    EquivalentDataProperties equivalentDataProperties( Collection<DataPropertyExpression> properties);

    EquivalentDataProperties equivalentDataProperties(DataPropertyExpression... properties);

    EquivalentDataProperties equivalentDataProperties(Collection<Annotation> annotations, Collection<DataPropertyExpression> properties);

    EquivalentDataProperties equivalentDataProperties(Annotation[] annotations, DataPropertyExpression... properties);

    EquivalentObjectProperties equivalentObjectProperties( Collection<ObjectPropertyExpression> properties);

    EquivalentObjectProperties equivalentObjectProperties(ObjectPropertyExpression... properties);

    EquivalentObjectProperties equivalentObjectProperties(Collection<Annotation> annotations, Collection<ObjectPropertyExpression> properties);

    EquivalentObjectProperties equivalentObjectProperties(Annotation[] annotations, ObjectPropertyExpression... properties);

    PredicateSymbol evaluate(int arity);

    FMethodCall fmethodCall(Term method, Term[] parameters, FMethodCallType type, Object[] result);

    FMethodCall fmethodCall(Term method, List<? extends Term> parameters, FMethodCallType type, List<? extends Object> result);

    FMethodCall fmethodCall(Term method, Term[] parameters, FMethodCallType type, Object result);

    FMethodCall fmethodCall(Term method, List<? extends Term> parameters, FMethodCallType type, Object result);

    FMethodCall fmethodCall(Term method, FMethodCallType type, Object result);

    FMolecule fmolecule(Term object, FMethodCall... methods);

    FMolecule fmolecule(Term axiomID, Term object, FMethodCall... methods);

    FMolecule fmolecule(Term object, List<FMethodCall> methods);

    FMolecule fmolecule(Term axiomID, Term object, List<FMethodCall> methods);

    FMolecule fmolecule(Term object, Term method, FMethodCallType type, Term result);

    FMolecule fmolecule(Term axiomID, Term object, Term method, FMethodCallType type, Term result);

    FMolecule fmoleculeInstanceOf(Term object, Term domain);

    FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain);

    FMolecule fmoleculeInstanceOf(Term object, Term domain, FMethodCall... methods);

    FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain, FMethodCall... methods);

    FMolecule fmoleculeInstanceOf(Term object, Term domain, List<FMethodCall> methods);

    FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain, List<FMethodCall> methods);

    FMolecule fmoleculeInstanceOf(Term object, Term domain, Term method, FMethodCallType type, Term result);

    FMolecule fmoleculeInstanceOf(Term axiomID, Term object, Term domain, Term method, FMethodCallType type, Term result);

    FMolecule fmoleculeSubClassOf(Term subClass, Term superClass);

    FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass);

    FMolecule fmoleculeSubClassOf(Term subClass, Term superClass, FMethodCall... methods);

    FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass, FMethodCall... methods);

    FMolecule fmoleculeSubClassOf(Term subClass, Term superClass, List<FMethodCall> methods);

    FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass, List<FMethodCall> methods);

    FMolecule fmoleculeSubClassOf(Term subClass, Term superClass, Term method, FMethodCallType type, Term clazz);

    FMolecule fmoleculeSubClassOf(Term axiomID, Term subClass, Term superClass, Term method, FMethodCallType type, Term clazz);

    Formula formula(String formulaString, Namespaces namespaces) throws KAON2Exception;

    Formula formula(Reader reader, Namespaces namespace) throws KAON2Exception;

    Axiom getAxiomFromURI(String uri) throws KAON2Exception;

    String getURIForAxiom(String prefix, Axiom axiom);

    PredicateSymbol hu();

    PredicateSymbol ifTrue(int arity);

    Individual individual(String uri);

    InverseObjectProperties inverseObjectProperties(ObjectPropertyExpression property, ObjectPropertyExpression inverseProperty);

    InverseObjectProperties inverseObjectProperties(Collection<Annotation> annotations, ObjectPropertyExpression property, ObjectPropertyExpression inverseProperty);

    InverseObjectProperties inverseObjectProperties(Annotation[] annotations, ObjectPropertyExpression property, ObjectPropertyExpression inverseProperty);

    InverseObjectProperty inverseObjectProperty(ObjectPropertyExpression property);

    PredicateSymbol namedObjects();

    NegativeDataPropertyMember negativeDataPropertyMember(DataPropertyExpression property, Individual subject, Constant object);

    NegativeDataPropertyMember negativeDataPropertyMember(Collection<Annotation> annotations, DataPropertyExpression property, Individual subject, Constant object);

    NegativeDataPropertyMember negativeDataPropertyMember(Annotation[] annotations, DataPropertyExpression property, Individual subject, Constant object);

    NegativeObjectPropertyMember negativeObjectPropertyMember(ObjectPropertyExpression property, Individual subject, Individual object);

    NegativeObjectPropertyMember negativeObjectPropertyMember( Collection<Annotation> annotations, ObjectPropertyExpression property, Individual subject, Individual object);

    NegativeObjectPropertyMember negativeObjectPropertyMember(Annotation[] annotations, ObjectPropertyExpression property, Individual subject, Individual object);

    PredicateSymbol notEqual();

    OWLClass nothing();

    ObjectAll objectAll(ObjectPropertyExpression property, Description restriction);

    ObjectAnd objectAnd(Collection<Description> restrictions);

    ObjectAnd objectAnd(Description... restrictions);

    ObjectAnd objectAnd(Description restriction1, Description restriction2);

    ObjectCardinality objectCardinality(int min, int max, ObjectPropertyExpression property, Description restriction);

    ObjectHasValue objectHasValue(ObjectPropertyExpression property, Individual object);

    ObjectNot objectNot(Description restriction);

    ObjectOneOf objectOneOf(Collection<Individual> individuals);

    ObjectOneOf objectOneOf(Individual... individuals);

    ObjectOr objectOr(Collection<Description> restrictions);

    ObjectOr objectOr(Description... restrictions);

    ObjectOr objectOr(Description restriction1, Description restriction2);

    ObjectProperty objectProperty(String uri);

    ObjectPropertyAttribute objectPropertyAttribute( ObjectPropertyExpression property, int type);

    ObjectPropertyAttribute objectPropertyAttribute( Collection<Annotation> annotations, ObjectPropertyExpression property, int type);

    ObjectPropertyAttribute objectPropertyAttribute(Annotation[] annotations, ObjectPropertyExpression property, int type);

    ObjectPropertyDomain objectPropertyDomain(ObjectPropertyExpression property, Description domain);

    ObjectPropertyDomain objectPropertyDomain(Collection<Annotation> annotations, ObjectPropertyExpression property, Description domain);

    ObjectPropertyDomain objectPropertyDomain(Annotation[] annotations, ObjectPropertyExpression property, Description domain);

    ObjectPropertyMember objectPropertyMember(ObjectPropertyExpression property, Individual subject, Individual object);

    ObjectPropertyMember objectPropertyMember(Collection<Annotation> annotations, ObjectPropertyExpression property, Individual subject, Individual object);

    ObjectPropertyMember objectPropertyMember(Annotation[] annotations, ObjectPropertyExpression property, Individual subject, Individual object);

    ObjectPropertyRange objectPropertyRange(ObjectPropertyExpression property, Description range);

    ObjectPropertyRange objectPropertyRange(Collection<Annotation> annotations, ObjectPropertyExpression property, Description range);

    ObjectPropertyRange objectPropertyRange(Annotation[] annotations, ObjectPropertyExpression property, Description range);

    ObjectExistsSelf objectSelf(ObjectPropertyExpression property);

    ObjectSome objectSome(ObjectPropertyExpression property, Description restriction);

    OWLClass owlClass(String uri);

    Datatype rdfsLiteral();

    SameIndividual sameIndividual(Collection<Individual> individuals);

    SameIndividual sameIndividual(Individual... individuals);

    SameIndividual sameIndividual(Collection<Annotation> annotations, Collection<Individual> individuals);

    SameIndividual sameIndividual(Annotation[] annotations, Individual... individuals);

    SubClassOf subClassOf(Description subClass, Description superClass);

    SubClassOf subClassOf(Annotation[] annotations, Description subClass, Description superClass);

    SubClassOf subClassOf(Collection<Annotation> annotations, Description subClass, Description superClass);

    SubDataPropertyOf subDataPropertyOf(DataPropertyExpression subProperty, DataPropertyExpression superProperty);

    SubDataPropertyOf subDataPropertyOf(Collection<Annotation> annotations, DataPropertyExpression subProperty, DataPropertyExpression superProperty);

    SubDataPropertyOf subDataPropertyOf(Annotation[] annotations, DataPropertyExpression subProperty, DataPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(List<ObjectPropertyExpression> subPropertyChain, ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations, List<ObjectPropertyExpression> subPropertyChain, ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, List<ObjectPropertyExpression> subPropertyChain, ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(ObjectPropertyExpression subProperty, ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations, ObjectPropertyExpression subProperty, ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, ObjectPropertyExpression subProperty, ObjectPropertyExpression superProperty);

    OWLClass thing();

    int maxThreadsLoader();

    int maxThreadsReasoner();

    int maxThreadsReasonerConnectors();

    int maxThreadsServerCommands();

    boolean parallelizeLoader();

    boolean parallelizeReasoner();

    boolean parallelizeServerCommands();

    String getConfDirectory();

    boolean useIndexer();

    String getIndexDirectory();

    BottomUpEvaluator getBottomUpEvaluator() throws ConfigException;

    EvaluationMethod getEvaluationMethod() throws ConfigException;

    OntologyLanguage getOntologyLanguage() throws ConfigException;

    Storage getStorage() throws ConfigException;

    boolean isCostModelOn();

    boolean isDynamicFilteringUnfoldRulesOn();

    boolean isDBBottomUpBottomUpCollectorOn();

    boolean isRewriterShrinkDBAccessOn();

    boolean isRewriterRemoveDBDataOn();

    boolean isRewriterFLToSqlDBAccessUserRewriterOn();

    boolean isRewriterRedundantLiteralEliminatorOn();

    boolean isRewriterEliminateBodiesOn();

    boolean isRewriterEqualUnifyRewriter();

    boolean isRewriterPropagateConstraintsOn();

    boolean isRewriterFolderOn();

    boolean isRewriterSchemaOptimizerOn();

    boolean isRewriterEvaluationEDBConnectorRewriterOn();

    boolean isRewriterOBAccessRewriterOn();

    boolean isRewriterRemoveOBDataOn();

    boolean isTraceExternalDatabaseOn();

    boolean isTraceExternalDatabaseDBSchemaOn();

    boolean isTraceExternalDatabaseSQLOn();

    boolean isTraceExternalDatabaseSQLResultsOn();
}
