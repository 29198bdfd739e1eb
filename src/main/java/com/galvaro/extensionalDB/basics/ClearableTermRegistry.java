/*
 * Subclasses the KAON2 conjunction class so callers can empty the static cache it inherits through
 * one public static method.
 */
package com.galvaro.extensionalDB.basics;

import java.util.ArrayList;

public class ClearableTermRegistry extends org.semanticweb.kaon2.apicore.logic.ConjunctionImpl {


    public ClearableTermRegistry() {
        super(null, new ArrayList<>());
    }

    /**
      * clear the static registries
      */
     public static void clearRegistry() {
         cache.clear();
     }

}
