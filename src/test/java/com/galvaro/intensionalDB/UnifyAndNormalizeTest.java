/*
 * Exercises three pieces of the rewriting layer. Unifier matches a pattern against a ground term,
 * writing bindings either into an array slot chosen by each DBVariable's index or into a map.
 * NormalizingProgramRewriter pulls a functional term out of a body literal into a separate literal
 * joined by a fresh variable. LogicConverter turns KAON2 variables, literals and rules into the
 * internal forms, reusing objects that are already internal unless asked to copy.
 */
package com.galvaro.intensionalDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.config.Config;
import com.galvaro.extensionalDB.basics.DBVariable;
import com.galvaro.internalapi.logic.InternalLiteral;
import com.galvaro.internalapi.logic.InternalRule;
import com.galvaro.internalapibase.logic.DefaultLiteral;
import com.galvaro.rewriter.LogicConverter;
import com.galvaro.rewriter.NormalizingProgramRewriter;

/**
 * Unify terms (Unifier) and normalize a program (NormalizingProgramRewriter, LogicConverter).
 */
public class UnifyAndNormalizeTest {
    private final KAON2Factory f=KAON2Manager.factory();

    @Test
    public void unifyNormalizeConvert() throws Exception {
        DBVariable x=new DBVariable("X");
        // The index is the slot in the bindings array where the match writes this variable's
        // value, so X goes to bindings[0] and Y to bindings[1].
        x.setIndex(0);
        DBVariable y=new DBVariable("Y");
        y.setIndex(1);
        Term a=f.constant("a");
        Term b=f.constant("b");
        Term[] bindings=new Term[2];
        // Matching descends into g: X meets a and Y meets b.
        assertTrue(Unifier.match(f.functionalTerm("f",x,f.functionalTerm("g",y)),f.functionalTerm("f",a,f.functionalTerm("g",b)),bindings));
        assertEquals(a,bindings[0]);
        assertEquals(b,bindings[1]);
        // The outer functors agree, but g meets h, so the match fails.
        assertFalse(Unifier.match(f.functionalTerm("f",x,f.functionalTerm("g",y)),f.functionalTerm("f",a,f.functionalTerm("h",b)),new Term[2]));

        // p(X) :- q(X, f(Y)) becomes p(X) :- q(X, V), r(f(Y), V)
        PredicateSymbol p=f.predicateSymbol("p",1);
        PredicateSymbol q=f.predicateSymbol("q",2);
        Variable vx=f.variable("X");
        Term fy=f.functionalTerm("f",f.variable("Y"));
        Rule rule=f.rule(f.literal(true,p,vx),new Literal[] { f.literal(true,q,vx,fy) });
        NormalizingProgramRewriter rewriter=new NormalizingProgramRewriter(new Config(),false,false,true,false);
        // The rule is rewritten to two body literals: q with X and a fresh variable, and a second
        // literal holding f(Y) and that same variable.
        Collection<Rule> normalized=rewriter.rewriteRules(null,Collections.singletonList(rule));
        Rule result=normalized.iterator().next();
        assertEquals(2,result.getBodyLength());
        Literal body=result.getBodyLiteral(0);
        assertEquals(q,body.getPredicate());
        assertEquals(vx,body.getArgument(0));
        assertTrue(body.getArgument(1) instanceof Variable);
        assertEquals(fy,result.getBodyLiteral(1).getArgument(0));
        // The fresh variable links the two body literals; if the two positions differed, the join
        // would be lost.
        assertEquals(body.getArgument(1),result.getBodyLiteral(1).getArgument(1));

        // conversion to the internal representation
        assertEquals("X",LogicConverter.convertVariable(vx).getVariableName());
        InternalLiteral head=new DefaultLiteral(p,true,new Term[] { x });
        InternalLiteral qxy=new DefaultLiteral(q,true,new Term[] { x,y });
        // A literal that is already internal comes back as the same instance.
        assertSame(qxy,LogicConverter.convertLiteral(qxy));
        // With the flag set, an equal but separate copy is returned.
        InternalLiteral copy=LogicConverter.convertLiteral(qxy,true);
        assertNotSame(qxy,copy);
        assertEquals(qxy,copy);
        InternalRule internal=LogicConverter.convertRule(f.rule(head,new Literal[] { qxy }),false);
        // Rule conversion keeps the internal literals by identity instead of rebuilding them.
        assertSame(head,internal.getHeadLiteral(0));
        assertSame(qxy,internal.getBodyLiteral(0));
    }

    @Test
    public void matchingThroughVariablesBoundToEachOtherEnds() {
        Variable x=f.variable("X");
        Variable y=f.variable("Y");
        Term a=f.constant("a");
        Map<Variable,Term> bindings=new HashMap<Variable,Term>();
        // X and Y get bound to each other, then X meets a constant
        assertTrue(Unifier.matchTermArrays(new Term[] { x,y,x },new Term[] { y,x,a },bindings));
        assertSame(a,bindings.get(x));
    }
}
