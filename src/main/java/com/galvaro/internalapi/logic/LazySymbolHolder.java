package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A predicate symbol with flags and an optional encoding: a names-ground encoded symbol holds the term
 * (concept, attribute or module) it was encoded for and the unencoded symbol.
 */
public interface LazySymbolHolder extends PredicateSymbol {

    String getFullName();

    void markInternal();

    boolean isDefined();

    Term getDefinition();

    PredicateSymbol getSymbol();

    void define(Term functionalTerm, PredicateSymbol newSymbol);

    boolean isFixed();

    void setFixed();

    boolean isKeyed();

    void setKeyed();

    boolean isGroundSymbol();

    void markGroundSymbol();

    /**
     * @return whether the symbol holds the term it was encoded for
     */
    default boolean hasTerm() {
        return isDefined();
    }

    /**
     * @return the term the symbol was encoded for
     */
    default Term getTerm() {
        return getDefinition();
    }

    /**
     * @return the module of a module-encoded symbol
     */
    default Term getEncodingModule() {
        return getDefinition();
    }

    /**
     * @return the symbol before the encoding, or <code>null</code>
     */
    default PredicateSymbol getUnencoded() {
        return getSymbol();
    }

    /**
     * Records that this symbol encodes the given symbol for the given module.
     */
    default void setModuleEncoding(Term module, PredicateSymbol unencoded) {
        define(module, unencoded);
    }

    /**
     * Makes sure the symbol is stored in the factory's registry.
     */
    default void resolve() {
        KAON2Manager.factory().predicateSymbol(getName(), getArity());
    }

    /**
     * Initializes a standard predicate symbol: it is stored and marked internal.
     */
    default void initialize() {
        resolve();
        markInternal();
    }
}
