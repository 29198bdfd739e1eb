/*
 * Subclasses a KAON2 logic class only to reach the static cache it inherits and clear it on
 * demand.
 */
package com.galvaro.extensionalDB.basics;

public class ClearableSymbolRegistry extends org.semanticweb.kaon2.apicore.logic.ClassicalNegationImpl {

    protected ClearableSymbolRegistry(){
        super("", null);
    }

    /**
     * clear the static registries
     */
    public static void clearRegistry() {
        cache.clear();
    }
}
