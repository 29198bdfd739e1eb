/*
 * Checks that Config builds variables, literals and quantified formulas equal to those of the
 * KAON2 factory. It also checks that Config parses a printed formula back into an equal one, and
 * that a predicate no longer appears in its list after removePredicate.
 */
package com.galvaro.config;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Variable;

public class ConfigLogicTest {
    @Test
    public void configBuildsTheSameObjectsAsTheFactory() throws Exception {
        Config config=new Config();
        KAON2Factory factory=KAON2Manager.factory();
        Variable x=config.variable("X");
        // assertSame, not assertEquals: the same name gives the very same Variable instance from
        // both.
        assertSame(factory.variable("X"),x);
        PredicateSymbol p=config.predicateSymbol("http://example.org/t#p",1);
        Literal literal=config.literal(true,p,x);
        assertEquals(factory.literal(true,p,x),literal);
        Formula exists=config.exists(Collections.singleton(x),literal);
        assertEquals(factory.exists(new Variable[] { x },literal),exists);
        // X is bound by the exists, so the formula has no free variables.
        assertTrue(exists.isClosed());
        // Printing the formula and parsing it with the default namespaces gives a one-element list
        // holding an equal formula.
        assertEquals(Collections.singletonList(exists),config.axioms(exists.toString(),Namespaces.INSTANCE));

        // a removed predicate is no longer listed, though the list was read before
        assertTrue(config.getAllPredicates().contains(p));
        config.removePredicate(p);
        assertFalse(config.getAllPredicates().contains(p));
    }
}
