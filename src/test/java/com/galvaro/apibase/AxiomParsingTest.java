/*
 * Checks that axioms, rules and ground terms printed in the library's text forms parse back into
 * equal objects. It also checks that malformed text is refused with KAON2Exception.
 */
package com.galvaro.apibase;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.*;

public class AxiomParsingTest {
    static final String NS="http://example.org/t#";
    final KAON2Factory f=KAON2Manager.factory();

    @Test
    public void printedAxiomsParseBack() throws Exception {
        Variable x=f.variable("X");
        PredicateSymbol p=f.predicateSymbol(NS+"p",2);
        // The arguments mix an integer, a string containing a space and an individual.
        Term term=f.functionalTerm(NS+"f",f.constant(3),f.constant("two words"),f.individual(NS+"i"));
        // The formula nests forall, implication, disjunction, default and classical negation,
        // equivalence, a negative literal and a literal with a module, so one round trip covers
        // each connective.
        Formula formula=f.forall(new Variable[] { x },f.implication(f.literal(true,p,x,term),
            f.disjunction(f.defaultNegation(f.literal(false,p,x,x)),f.equivalence(f.literal(f.constant(NS+"m"),true,p,x,x),f.classicalNegation(f.literal(true,p,x,x))))));
        Rule rule=f.rule(new Formula[] { f.literal(true,p,x,x) },false,new Formula[] { formula });
        Axiom owl=f.subClassOf(f.owlClass(NS+"A"),f.objectSome(f.objectProperty(NS+"r"),f.owlClass(NS+"B")));
        // values of several words in an OWL axiom and an entity annotation
        Axiom age=f.dataPropertyMember(f.dataProperty(NS+"age"),f.individual(NS+"i"),f.constant("seven years"));
        Axiom note=f.entityAnnotation(f.annotationProperty(NS+"note"),f.owlClass(NS+"A"),f.constant("a red wine"));
        Namespaces namespaces=new Namespaces();
        namespaces.registerPrefix("t",NS);
        // Each axiom is checked in two printed forms: plain toString(), and the square-bracket
        // form written with the t prefix.
        for (Axiom axiom : Arrays.asList(formula,rule,owl,age,note)) {
            // the form OWLObjectConverter round-trips: toString() read with Namespaces.INSTANCE
            assertEquals(axiom,f.axiom(axiom.toString(),Namespaces.INSTANCE));
            StringBuffer buffer=new StringBuffer();
            axiom.accept(new org.semanticweb.kaon2.util.SquaredBracketFormatter(buffer,namespaces));
            assertEquals(axiom,f.axiom(buffer.toString(),namespaces));
        }
        // Two axioms on separate lines come back as a list in the same order.
        List<Axiom> axioms=f.axioms(rule+"\n"+owl,Namespaces.INSTANCE);
        assertEquals(Arrays.asList(rule,owl),axioms);
        Term id=f.constant("id1");
        // The third argument becomes the axiom ID of each parsed axiom.
        assertEquals(id,f.axioms(formula.toString(),Namespaces.INSTANCE,id).get(0).getAxiomID());
    }

    @Test
    public void groundTerms() throws Exception {
        Namespaces namespaces=new Namespaces();
        namespaces.registerPrefix("t",NS);
        Term term=f.functionalTerm(NS+"f",f.constant(NS+"a"),f.constant(1.5));
        StringBuffer buffer=new StringBuffer();
        term.toString(buffer,namespaces);
        // A functional term printed with a prefix must read back as an equal term under the same
        // namespaces.
        assertEquals(term,f.groundTerm(buffer.toString(),namespaces));
        // the form FLogicObjectConverter round-trips (no namespaces)
        assertEquals(f.constant("abc"),f.groundTerm("abc",null));
        assertEquals(f.constant("a b"),f.groundTerm("'a b'",null));
        assertEquals(f.individual(NS+"i"),f.groundTerm("[t:i]",namespaces));
        assertEquals(f.constant(7),f.groundTerm("7",namespaces));
        // Each malformed or non-ground text must throw KAON2Exception; fail(wrong) reports which
        // text was wrongly accepted.
        for (String wrong : new String[] { "?X","f(?X)","a b","f(a","[rule","" })
            try {
                f.groundTerm(wrong,namespaces);
                fail(wrong);
            }
            catch (KAON2Exception expected) {
            }
    }

    /**
     * The first axiom is valid, yet the unknown keyword in the second makes the whole call throw
     * instead of returning a partial list.
     */
    @Test(expected=KAON2Exception.class)
    public void unknownKeywordFails() throws Exception {
        f.axioms("[lit p a] [nonsense a]",Namespaces.INSTANCE);
    }
}
