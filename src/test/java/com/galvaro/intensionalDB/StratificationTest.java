package com.galvaro.intensionalDB;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.exception.DataModelException;
import com.galvaro.internalapi.logic.IRule;

/**
 * A program that is not stratified is refused (Program.checkIfProgramIsStratified). The program class offers
 * no stratification of its own: the check refuses with a DataModelException. A cleared program holds no axiom IDs.
 */
public class StratificationTest {
    @Test
    public void notStratifiedIsRefused() throws Exception {
        KAON2Factory f=KAON2Manager.factory();
        PredicateSymbol p=f.predicateSymbol("p",1);
        PredicateSymbol q=f.predicateSymbol("q",1);
        PredicateSymbol d=f.predicateSymbol("d",1);
        Variable x=f.variable("X");
        // p(X) :- d(X), not q(X).   q(X) :- d(X), not p(X).
        IRule r1=(IRule)f.rule(f.literal(true,p,x),new Literal[] { f.literal(true,d,x),f.literal(false,q,x) });
        IRule r2=(IRule)f.rule(f.literal(true,q,x),new Literal[] { f.literal(true,d,x),f.literal(false,p,x) });
        Program program=new Program(new IRule[] { r1,r2 });
        try {
            program.checkIfProgramIsStratified();
            fail("a program with negation through recursion was accepted");
        } catch (DataModelException expected) {
        }
        org.junit.Assert.assertTrue(program.containsAxiomID(r1.getAxiomID()));
        program.clear();
        org.junit.Assert.assertFalse(program.containsAxiomID(r1.getAxiomID()));
    }
}
