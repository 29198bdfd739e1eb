/*
 * Tests formulas built by the KAON2 factory over a binary p and a unary q. It covers interned
 * rules, substitution, free and bound variables, range restriction, printing, and negation normal
 * forms with classical and default complements. The helpers p and q build positive literals so
 * that each test can state its formulas compactly.
 */
package org.semanticweb.kaon2.apicore.logic;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.*;

public class FormulaFactoryTest {
    static final String NS="http://example.org/t#";
    final KAON2Factory f=KAON2Manager.factory();
    final Variable x=f.variable("X");
    final Variable y=f.variable("Y");
    final PredicateSymbol p=f.predicateSymbol(NS+"p",2);
    final PredicateSymbol q=f.predicateSymbol(NS+"q",1);

    Literal p(Term a,Term b) { return f.literal(true,p,a,b); }
    Literal q(Term a) { return f.literal(true,q,a); }

    @Test
    public void buildSubstituteAndPrint() {
        Constant a=f.constant(NS+"a");
        Rule rule=f.rule(q(x),new Formula[] { p(x,y),q(y) });
        // Building the same rule again returns the identical object.
        assertSame(rule,f.rule(q(x),new Formula[] { p(x,y),q(y) }));
        assertTrue(rule.isClosed());
        assertEquals(new java.util.LinkedHashSet<Variable>(java.util.Arrays.asList(x,y)),rule.getBoundVariables());
        // The only head variable, X, occurs in the positive body literal p(X,Y), so the rule is
        // range restricted.
        assertTrue(rule.isRangeRestricted());
        Map<Variable,Term> substitution=new HashMap<Variable,Term>();
        substitution.put(x,a);
        // Only X is mapped to a, so p(X,Y) becomes p(a,Y) with Y still free.
        Literal instance=(Literal)p(x,y).apply(substitution);
        assertEquals(p(a,y),instance);
        assertEquals(Collections.singleton(y),instance.getFreeVariables());
        assertFalse(instance.isGround());
        assertTrue(((Formula)q(x).apply(substitution)).isGround());
        Namespaces namespaces=new Namespaces();
        namespaces.registerPrefix("t",NS);
        StringBuffer buffer=new StringBuffer();
        rule.toString(buffer,namespaces);
        // Head and body print as bracketed lists of literals, with variables marked by ? and IRIs
        // shortened by the t prefix.
        assertEquals("[rule [[lit t:q ?X]] [[lit t:p ?X ?Y] [lit t:q ?Y]]]",buffer.toString());
    }

    @Test
    public void nnfAndComplements() {
        Formula implication=f.implication(q(x),f.conjunction(q(y),f.classicalNegation(p(x,y))));
        assertFalse(implication.isInNNF());
        Formula nnf=implication.getNNF();
        assertTrue(nnf.isInNNF());
        // The implication q(X) → B becomes ¬q(X) ∨ B; B is already in NNF, so it stays unchanged.
        assertEquals(f.disjunction(f.classicalNegation(q(x)),f.conjunction(q(y),f.classicalNegation(p(x,y)))),nnf);
        // The classical complement negates the whole implication to give q(X) ∧ (¬q(Y) ∨ p(X,Y)),
        // pushing the negation into the conjunction.
        assertEquals(f.conjunction(q(x),f.disjunction(f.classicalNegation(q(y)),p(x,y))),implication.getClassicalComplementNNF());
        assertEquals(f.literal(false,q,x),q(x).getDefaultComplementNNF());
        assertTrue(f.defaultNegation(q(x)).isInNNF());
        // Default negation counts as NNF, and its default complement strips it back to q(X).
        assertEquals(q(x),f.defaultNegation(q(x)).getDefaultComplementNNF());
        Formula exists=f.exists(new Variable[] { y },f.conjunction(q(x),q(y)));
        assertEquals(Collections.singleton(x),exists.getFreeVariables());
        // The complement of ∃Y(q(X) ∧ q(Y)) swaps the quantifier and negates each conjunct.
        assertEquals(f.forall(new Variable[] { y },f.disjunction(f.classicalNegation(q(x)),f.classicalNegation(q(y)))),exists.getClassicalComplementNNF());
    }

    @Test
    public void quantifierSubstitutionKeepsBoundVariables() {
        Formula exists=f.exists(new Variable[] { y },p(x,y));
        Map<Variable,Term> substitution=new HashMap<Variable,Term>();
        substitution.put(y,f.constant("b"));
        substitution.put(x,f.constant("a"));
        // Y is bound by the quantifier, so its entry in the substitution is ignored and only X
        // becomes a.
        assertEquals(f.exists(new Variable[] { y },p(f.constant("a"),y)),exists.apply(substitution));
    }

    @Test
    public void ruleComplementAndTautology() {
        Rule rule=f.rule(q(x),new Formula[] { q(x),p(x,y) });
        // The head q(X) also appears in the body, so the rule always holds.
        assertTrue(rule.isTautology());
        // In the body, Y occurs only in the literal created with false, so the head variable Y
        // leaves the rule not range restricted.
        assertFalse(f.rule(q(y),new Formula[] { f.literal(false,q,y),q(x) }).isRangeRestricted());
        // The complement of a rule is its body conjoined with the negated head.
        assertEquals(f.conjunction(Arrays.asList(q(x),p(x,y),f.classicalNegation(q(x)))),rule.getClassicalComplementNNF());
        // a conjunctive head is complemented into a disjunction
        assertEquals(f.conjunction(q(y),f.disjunction(f.literal(false,q,x),f.literal(false,q,y))),
            f.rule(new Formula[] { q(x),q(y) },true,new Formula[] { q(y) }).getDefaultComplementNNF());
    }

    @Test
    public void literalVariableList() {
        LiteralImpl literal=(LiteralImpl)f.literal(true,p,x,f.functionalTerm("f",x,y));
        // Variables are listed per occurrence, nested ones included: X, then X and Y from f(X,Y).
        assertEquals(java.util.Arrays.asList(x,x,y),literal.getArgumentVariables());
    }
}
