/*
 * Builds the two ancestor rules anc(X,Y) :- par(X,Y) and anc(X,Z) :- par(X,Y), anc(Y,Z), rewrites
 * them for a goal on anc whose first argument is bound, and checks the shape of the result. The
 * adorned goal predicate the rewriter returns must have arity 1. The loop sorts the result rules
 * by head predicate: both anc rules must carry a guard on the magic predicate for their first head
 * argument, and exactly one rule must pass the demand from X to Y through par.
 */
package org.semanticweb.kaon2.datalog.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.equality.EqualityContext;
import org.semanticweb.kaon2.datalog.equality.EqualityGraph;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Magic-set rewriting of a rule set for a query with a bound argument (datalog.magic): the rewritten rules.
 */
public class MagicRewriterTest {
    @Test
    public void ancestorWithBoundFirstArgument() throws Exception {
        KAON2Factory f=KAON2Manager.factory();
        PredicateSymbol anc=f.predicateSymbol("anc",2);
        PredicateSymbol par=f.predicateSymbol("par",2);
        Variable x=f.variable("X");
        Variable y=f.variable("Y");
        Variable z=f.variable("Z");
        Rule base=f.rule(f.literal(true,anc,x,y),new Literal[] { f.literal(true,par,x,y) });
        Rule step=f.rule(f.literal(true,anc,x,z),new Literal[] { f.literal(true,par,x,y),f.literal(true,anc,y,z) });

        BuiltinRegistry registry=new BuiltinRegistry(new EqualityContext(),new EqualityGraph(),null);
        // The boolean array holds one flag per argument of anc, which has arity 2; true at index 0
        // marks X as the bound argument.
        MagicRewriter rewriter=new MagicRewriter(registry,new MagicSetRewriter(),anc,new boolean[] { true,false });
        Collection<Rule> rules=rewriter.rewrite(InterruptFlag.NO_INTERRUPT,Arrays.asList(base,step));
        Predicate magic=rewriter.getAdornedGoal();
        assertEquals(1,magic.getArity());

        // Rules whose head is neither anc nor the magic predicate are not counted, so the counts
        // below only constrain those two kinds.
        int ancRules=0;
        int magicRules=0;
        for (Rule rule : rules) {
            Literal head=rule.getHeadLiteral(0);
            if (head.getPredicate().equals(anc)) {
                // every rule for the goal is guarded by the demand for its bound argument
                ancRules++;
                assertTrue(rule.toString(),contains(rule,magic,head.getArgument(0)));
            } else if (head.getPredicate().equals(magic)) {
                // the demand passes from X to Y through par(X,Y)
                magicRules++;
                assertTrue(rule.toString(),contains(rule,magic,x));
                assertTrue(rule.toString(),contains(rule,par,x));
                // The propagation rule's head is magic(Y): Y is the variable that par(X,Y) hands
                // on to the recursive literal anc(Y,Z).
                assertEquals(y,head.getArgument(0));
            }
        }
        // Two guarded anc rules and one propagation rule are expected; the step rule holds the
        // only anc literal in any rule body.
        assertEquals(rules.toString(),2,ancRules);
        assertEquals(rules.toString(),1,magicRules);
    }

    /**
     * Scans only the body, never the head, and returns true for the first literal with the given
     * predicate whose argument 0 equals firstArgument; an empty body gives false.
     */
    private static boolean contains(Rule rule, Predicate predicate, Object firstArgument) {
        for (Literal literal : rule.getBodyLiterals())
            if (literal.getPredicate().equals(predicate) && literal.getArgument(0).equals(firstArgument))
                return true;
        return false;
    }
}
