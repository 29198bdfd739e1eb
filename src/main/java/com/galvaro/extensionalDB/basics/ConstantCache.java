/*
 * Predicate symbol with an empty name and arity 1; clearCache empties the static cache inherited
 * from its superclass.
 */
package com.galvaro.extensionalDB.basics;

public class ConstantCache extends org.semanticweb.kaon2.apicore.logic.PredicateSymbolImpl {
    protected ConstantCache() {
        super("", 1);
    }

    public static void clearCache() {
        cache.clear();
    }
}
