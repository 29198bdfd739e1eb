/*
 * Extends the standard KAON2 object factory with operations the rest of the program needs besides
 * creating objects. These are copying terms, literals and rules, reading and pruning the store of
 * predicate symbols, building and enumerating terms, parsing axioms while accepting an
 * OntologyFormatting, and holding compiler settings and a factory registry. In
 * DefaultObjectFactory, literals and rules come back uncopied, the formatting argument is ignored
 * and getCompilerConfig returns null. In that class the predicate queries all read one
 * PredicateRegistry, and the term methods share one lazily created term factory.
 */
package com.galvaro.api;

import com.galvaro.config.FactoryRegistry;
import com.galvaro.datamodel.compiler.CompilerConfig;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITermFactory;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The factory behind {@link org.semanticweb.kaon2.api.KAON2Manager#factory()}: besides the API objects
 * it copies them, keeps the registries of predicates and terms, and parses text with formatting.
 */
public interface IOntoBrokerFactory extends KAON2Factory {

    // copies

    Literal clone(Literal literal);

    Rule clone(Rule rule);

    /**
     * In DefaultObjectFactory each bound variable X of the rule is replaced by prefix+X, so the
     * prefix "r1_" turns ?X into ?r1_X.
     */
    Rule cloneAndRenameVariables(Rule rule, String variablePrefix);

    Variable clone(Variable variable);

    FunctionalTerm clone(FunctionalTerm term);

    Term clone(Term term);

    // predicates

    PredicateSymbol predicateSymbolNoStore(String name, int arity);

    void removePredicate(PredicateSymbol predicate);

    Set<PredicateSymbol> getAllPredicates() throws DataModelException;

    Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException;

    Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException;

    /**
     * In DefaultObjectFactory this is getAllPredicates without the symbols flagged as internal, in
     * the registry's order.
     */
    Set<PredicateSymbol> getAllUserPredicates() throws DataModelException;

    // terms

    Term createTerm(Reader reader) throws ParseException;

    Term createTerm(String text) throws ParseException;

    /**
     * In DefaultObjectFactory this is the same as clone(Term): variables, plain constants and
     * functional terms are rebuilt, other terms are returned as they are.
     */
    Term createTerm(Term term);

    FunctionalTerm getGroundFunction(Object functionSymbol, Term[] arguments);

    Iterator<? extends FunctionalTerm> functionsIterator();

    Iterator<? extends Constant> constantsIterator();

    ITermFactory getTermFactory();

    // parsing with formatting

    List<Axiom> axioms(String text, OntologyFormatting formatting, Namespaces namespaces) throws KAON2Exception;

    List<Axiom> axioms(String text, OntologyFormatting formatting, Namespaces namespaces, Term axiomID)
            throws KAON2Exception;

    List<Axiom> axioms(Reader reader, OntologyFormatting formatting, Namespaces namespaces) throws KAON2Exception;

    // settings and caches

    CompilerConfig getCompilerConfig();

    void setFactories(FactoryRegistry registry);

    FactoryRegistry getFactories();

    /**
     * In DefaultObjectFactory this does nothing until the term factory exists, whereas
     * cleanupFactories creates the term factory first and then clears it together with the
     * interning caches.
     */
    void clearCache();

    void cleanupFactories();
}
