package com.galvaro.config;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITermFactory;
import java.util.Set;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The reasoner configuration: evaluation, storage and trace settings, plus the factory methods for
 * logic objects that go through the configured factory.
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

    boolean isConceptNamesGround();

    boolean isModuleNamesGround();

    boolean isAttributeNamesGround();

    boolean useInternalDB();

    String getProperty(String key);

    boolean isOn(String key);

    int getIntProperty(String key);

    Literal clone(Literal literal);

    PredicateSymbol predicateSymbol(String name, int arity);

    Variable variable(String name);

    Constant constant(Object name);

    ITermFactory getTermFactory();

    Set<PredicateSymbol> getAllPredicates() throws DataModelException;

    Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException;

    Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException;

    boolean isOntoBrokerMode();

    boolean isTraceDatamodelChangesOn();

    boolean isDBEDBIgnoreNGForRequestsOn();

    String getConfDirectory();

    boolean useIndexer();

    String getIndexDirectory();

    EvaluationMethod getEvaluationMethod() throws ConfigException;

    OntologyLanguage getOntologyLanguage() throws ConfigException;

    Storage getStorage() throws ConfigException;
}
