/*
 * Exercises F-logic molecules and method calls: building them through MoleculeImpl, MethodCallImpl
 * and the factory, replacing variables, printing with namespace prefixes and parsing the text
 * back. Creation is interned, so equal arguments give the same instance, and each printed form
 * must parse to an equal object. The two toString helpers collect a printed form into a String.
 */
package org.semanticweb.kaon2.apicore.flogic;

import static org.junit.Assert.*;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.logic.TermParser;

public class MoleculeImplTest {
    /**
     * Shared factory that builds the variables, constants and individuals in both tests.
     */
    final KAON2Factory f=KAON2Manager.factory();

    @Test
    public void createSubstituteParsePrint() throws Exception {
        Variable x=f.variable("X");
        Term person=f.constant("http://example.org/t#Person");
        MoleculeImpl molecule=MoleculeImpl.create(null,x,person,null,Collections.<FMethodCall>emptyList());
        // Passing an empty array instead of an empty list yields the same interned instance.
        assertSame(molecule,MoleculeImpl.create(null,x,person,null,new FMethodCall[0]));
        assertEquals(Collections.singleton(x),molecule.getFreeVariables());
        Map<Variable,Term> substitution=new HashMap<Variable,Term>();
        substitution.put(x,f.constant("http://example.org/t#john"));
        // Substituting t:john for X leaves no variable, so the result is ground.
        MoleculeImpl ground=molecule.substitute(substitution);
        assertTrue(ground.isGround());
        Namespaces namespaces=new Namespaces();
        namespaces.registerPrefix("t","http://example.org/t#");
        StringBuffer buffer=new StringBuffer();
        ground.toString(buffer,namespaces);
        // With prefix t registered, full IRIs print abbreviated, and the instance-of form reads as
        // object : class.
        assertEquals("[molecule t:john : t:Person]",buffer.toString());
        // f.axiom parses the printed text back using the same namespaces.
        FMolecule parsed=(FMolecule)f.axiom(buffer.toString(),namespaces);
        assertEquals(ground,parsed);
    }

    @Test
    public void methodCallsPrintParseSubstitute() throws Exception {
        Variable x=f.variable("X");
        Variable y=f.variable("Y");
        Term person=f.constant("http://example.org/t#Person");
        FMethodCall age=MethodCallImpl.create(f.constant("http://example.org/t#age"),null,FMethodCallType.NONINHERITABLE_SCALAR,f.constant(Integer.valueOf(30)));
        // salary takes the arguments 2004 and Y and has the value set t:low and X; friend gets an
        // empty argument array.
        FMethodCall salary=MethodCallImpl.create(f.constant("http://example.org/t#salary"),new Term[] { f.constant(Integer.valueOf(2004)),y },FMethodCallType.INHERITABLE_SET_VALUED,f.constant("http://example.org/t#low"),x);
        FMethodCall friend=MethodCallImpl.create(f.constant("http://example.org/t#friend"),new Term[0],FMethodCallType.SIGNATURE_SET_VALUED,f.individual("http://example.org/t#mary"));
        FMolecule molecule=f.fmoleculeInstanceOf(null,x,person,Arrays.asList(age,salary,friend));
        assertSame(salary,MethodCallImpl.create(f.constant("http://example.org/t#salary"),new Term[] { f.constant(Integer.valueOf(2004)),y },FMethodCallType.INHERITABLE_SET_VALUED,f.constant("http://example.org/t#low"),x));
        assertEquals(new java.util.LinkedHashSet<Variable>(Arrays.asList(x,y)),molecule.getFreeVariables());
        Namespaces namespaces=new Namespaces();
        namespaces.registerPrefix("t","http://example.org/t#");
        StringBuffer buffer=new StringBuffer();
        molecule.toString(buffer,namespaces);
        String text=buffer.toString();
        // Each call type prints with its own arrow: -> for the noninheritable scalar age, *->> for
        // the inheritable set-valued salary, and =>> for the signature set-valued friend.
        // Arguments print after @ in parentheses, and friend, having none, prints no @ part.
        assertEquals("[molecule ?X : t:Person [t:age -> 30] [t:salary@(2004,?Y) *->> {t:low,?X}] [t:friend =>> [t:mary]]]",text);
        StreamTokenizer tokenizer=TermParser.newTokenizer(new StringReader(text));
        tokenizer.nextToken();
        assertEquals('[',tokenizer.ttype);
        tokenizer.nextToken();
        assertEquals("molecule",tokenizer.sval);
        // MoleculeImpl.parse expects the tokenizer already past the opening bracket and the
        // molecule keyword, and it leaves the tokenizer on the closing bracket.
        FMolecule parsed=MoleculeImpl.parse(tokenizer,namespaces);
        assertEquals(']',tokenizer.ttype);
        assertEquals(molecule,parsed);
        Map<Variable,Term> substitution=new HashMap<Variable,Term>();
        substitution.put(y,f.constant("http://example.org/t#euro"));
        // Only Y is mapped, so X in the value set survives and the call is not ground.
        FMethodCall substituted=salary.apply(substitution);
        assertEquals("[t:salary@(2004,t:euro) *->> {t:low,?X}]",toString(substituted,namespaces));
        assertFalse(substituted.isGround());
        substitution.put(x,f.constant("http://example.org/t#john"));
        FMolecule ground=(FMolecule)molecule.apply(substitution);
        assertTrue(ground.isGround());
        // Index 1 is salary, the second call, so calls keep their order under substitution.
        assertEquals(salary.apply(substitution),ground.getMethodCall(1));
        assertEquals("[molecule t:john : t:Person [t:age -> 30] [t:salary@(2004,t:euro) *->> {t:low,t:john}] [t:friend =>> [t:mary]]]",toString(ground,namespaces));
    }

    /**
     * Prints a call into a fresh buffer so that assertions can compare whole strings.
     */
    static String toString(FMethodCall methodCall,Namespaces namespaces) {
        StringBuffer buffer=new StringBuffer();
        methodCall.toString(buffer,namespaces);
        return buffer.toString();
    }

    static String toString(FMolecule molecule,Namespaces namespaces) {
        StringBuffer buffer=new StringBuffer();
        molecule.toString(buffer,namespaces);
        return buffer.toString();
    }
}
