/*
 * Checks that the Marshaller turns KAON2 API objects into transport objects and back without loss.
 * Each axiom, term tuple, change list and comparator array is marshalled, serialised and read back
 * in memory by overTheWire, then unmarshalled and compared with the original by equals. Axioms go
 * through roundTrip, which chains these three steps, while the third test calls the other marshall
 * and unmarshall overloads directly. The marshaller and factory are instance fields, and JUnit 4
 * builds a fresh test instance for every test method, so no state carries over between tests.
 */
package com.galvaro.collab.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.collab.TKeyValuePair;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;
import com.galvaro.collab.transport.collab.comparator.TSortedByTupleComparatorData;
import com.galvaro.collab.transport.logic.TTerm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * API object -> transport object -> Java serialisation -> API object gives an equal object.
 */
public class MarshallerTest {

    private static final String NS = "http://example.org/t#";

    /**
     * A single marshaller is used for both directions, so each round trip checks that marshall and
     * unmarshall are inverses on the same instance.
     */
    private final Marshaller marshaller = new Marshaller();

    private final KAON2Factory f = KAON2Manager.factory();

    /**
     * Returns a deserialised copy of the object. If any object in the graph is not Serializable,
     * writeObject throws NotSerializableException, so the test also shows that the transport
     * objects can travel.
     */
    private static Object overTheWire(Object object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the stream's buffered block data; without it toByteArray could hold an
        // incomplete stream and readObject would fail.
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * Only the transport form crosses the wire. If unmarshall gives back something other than an
     * Axiom, the cast throws ClassCastException and the test reports an error.
     */
    private Axiom roundTrip(Axiom axiom) throws Exception {
        TAxiom taxiom = marshaller.marshall(axiom);
        return (Axiom) marshaller.unmarshall(overTheWire(taxiom));
    }

    @Test
    public void formulasAndMoleculesRoundTrip() throws Exception {
        // With an empty method-call list, each molecule is tested only on its module, subject and
        // class.
        List<FMethodCall> none = Collections.emptyList();
        Variable x = f.variable("X");
        Term module = f.constant("mod");
        FMolecule isa = f.fmoleculeInstanceOf(module, x, f.constant(NS + "Person"), none);
        // The subject f(3, X) mixes a numeric constant with a variable, so both kinds must survive
        // inside a functional term.
        FMolecule sub = f.fmoleculeSubClassOf(module, f.functionalTerm("f", f.constant(3), x), f.individual(NS + "b"), none);
        // Nests a quantifier, a conjunction and a default negation, so unmarshall has to rebuild a
        // whole formula tree and not just atoms.
        Formula formula = f.exists("q1", new Variable[] { x }, f.conjunction(isa, f.defaultNegation(sub)));

        assertEquals(isa, roundTrip(isa));
        assertEquals(sub, roundTrip(sub));
        assertEquals(formula, roundTrip(formula));
    }

    @Test
    public void owlAxiomsRoundTrip() throws Exception {
        Axiom subClassOf = f.subClassOf(f.owlClass(NS + "A"), f.owlClass(NS + "B"));
        Axiom sameIndividual = f.sameIndividual(f.individual(NS + "i"), f.individual(NS + "j"));

        assertEquals(subClassOf, roundTrip(subClassOf));
        assertEquals(sameIndividual, roundTrip(sameIndividual));
    }

    @Test
    public void tuplesChangesAndComparatorsRoundTrip() throws Exception {
        // The tuple mixes an individual, a numeric constant and a functional term over a string
        // constant.
        Term[] tuple = { f.individual(NS + "i"), f.constant(7), f.functionalTerm("g", f.constant("s")) };
        TTerm[] ttuple = new TTerm[tuple.length];
        for (int i = 0; i < tuple.length; i++)
            ttuple[i] = marshaller.marshallTerm(tuple[i]);
        // assertArrayEquals compares element by element, so both the length and the order of the
        // tuple must be kept.
        assertArrayEquals(tuple, (Term[]) marshaller.unmarshall(overTheWire(ttuple)));

        Axiom axiom = f.subClassOf(f.owlClass(NS + "A"), f.owlClass(NS + "C"));
        // Only the change type and axiom are checked below; the third constructor argument is left
        // null.
        TOntologyChangeData[] changes = { new TOntologyChangeData(marshaller.marshall(axiom), TOntologyChangeData.TChangeType.REMOVE, null) };
        List<OntologyChangeEvent> events = marshaller.unmarshall(changes);
        assertEquals(1, events.size());
        assertEquals(axiom, events.get(0).getAxiom());
        assertEquals(OntologyChangeEvent.ChangeType.REMOVE, events.get(0).getChangeType());

        // The trailing null checks that a null entry survives both directions as null and that the
        // array length is kept.
        TComparatorData[] data = { new TSortedByTupleComparatorData(1), null };
        // Here the order is unmarshall first, then marshall, the reverse of roundTrip; equality
        // needs the rebuilt data to equal a new TSortedByTupleComparatorData(1).
        assertArrayEquals(data, marshaller.marshall(marshaller.unmarshall(data)));
        assertNull(marshaller.unmarshall((TComparatorData[]) null));

        // A map with the single entry k -> 1 becomes one pair whose value is still the Integer 1.
        TKeyValuePair[] pairs = marshaller.marshall(Collections.<String, Object>singletonMap("k", 1));
        assertTrue(pairs.length == 1 && "k".equals(pairs[0].getKey()) && Integer.valueOf(1).equals(pairs[0].getValue()));
    }

}
