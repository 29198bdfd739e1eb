/*
 * Checks that constants and functional terms are interned, so equal terms share one instance and
 * distinct constants get distinct codes. It also checks that TermUtilities reads type, name and
 * arguments back, and that a predicate registry keeps one symbol per name and arity.
 */
package com.galvaro.apibase.logic;

import static org.junit.Assert.*;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.util.TermUtilities;

public class CodedTermsTest {
    @Test
    public void codedTermsAndRegistry() throws Exception {
        Constant a=ConstantTerm.constantFor("a");
        assertSame(a,ConstantTerm.internConstant("a"));
        assertTrue(((CodedTerm)a).getCode()!=((CodedTerm)ConstantTerm.constantFor("b")).getCode());
        Term[] arguments={ a,KAON2Manager.factory().variable("X") };
        FunctionalTerm term=FunctionalTermImpl.createInterned("f",arguments);
        // Lookup is by content, not by array identity, so a cloned argument array still finds the
        // interned term.
        assertSame(term,FunctionalTermImpl.create("f",arguments.clone()));
        // A name with no arguments yields the interned constant rather than a functional term.
        assertSame(a,FunctionalTermImpl.create("a",new Term[0]));
        assertEquals(TermUtilities.FUNCTION,TermUtilities.getType(term));
        assertEquals(TermUtilities.VARIABLE,TermUtilities.getType(arguments[1]));
        assertEquals("f",TermUtilities.getValue(term));
        assertEquals("a",TermUtilities.getValue(a));
        assertArrayEquals(arguments,TermUtilities.getArguments(term));

        PredicateRegistry registry=new PredicateRegistry();
        PredicateSymbol p=registry.predicateSymbol("p",2);
        // The same name and arity return the same symbol; a different arity gives a new one.
        assertSame(p,registry.predicateSymbol("p",2));
        assertNotSame(p,registry.predicateSymbol("p",3));
        assertEquals("p/2",p.getFullName());
        ((PredicateSymbolImpl)registry.predicateSymbol("ax",1)).markAxiom();
        registry.predicateSymbol("q",0);
        assertEquals(3,registry.getAllPredicates().size());
        assertTrue(registry.getAllPredicates().contains(p));
        assertEquals(1,registry.getAllInternalPredicates().size());
    }
}
