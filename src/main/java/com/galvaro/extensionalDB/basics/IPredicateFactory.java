/*
 * Declares lookup of predicate symbols by name and arity in two forms, removal of a symbol, and
 * three set-valued queries over known predicates; only the set queries declare DataModelException.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Set;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Interface that creates or looks up predicate symbols.
 */
@ExcludePublicMembers
public interface IPredicateFactory {

    PredicateSymbol predicateSymbol(String name, int arity);
    
    PredicateSymbol predicateSymbolNoStore(String name, int arity);
    
    void removePredicate(PredicateSymbol predSymbol);
    Set<PredicateSymbol> getAllPredicates() throws DataModelException;
    Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException;
    Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException;
}
