/*
 * Runs the F-Logic to RDF transform over a small in-memory ontology and checks what reaches the
 * axiom handler, the message handler and the progress listener. It also checks how an interrupted
 * transform ends. The handlers are anonymous classes that write into lists and one-element arrays,
 * and the assertions read those afterwards.
 */
package com.galvaro.api.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.apibase.DefaultProgressListener;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.files.rdf.AxiomListContents;
import com.galvaro.files.rdf.shared.NRDFPredicates;
import com.galvaro.files.rdf.shared.NURIConstants;
import com.galvaro.files.rdf.shared.RDFConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Transforms an F-Logic ontology into RDF storage facts.
 */
public class FLO2RDFSimpleTransformTest {

    private final KAON2Factory f = KAON2Manager.factory();
    private final Term module = f.constant("m");

    /**
     * Four axioms in one module: a direct isa fact, a concept fact, a fact of a plain binary
     * predicate, and a rule. A new ontology is built on every call, so the tests share no state.
     */
    private Ontology ontology() {
        return new AxiomListContents("http://example.org/t", module, new Namespaces(), Arrays.asList(
                f.literal(module, true, NewFLogicStandards.directisaPredicate(), f.constant("http://example.org/t#anna"),
                        f.constant("http://example.org/t#Person")),
                f.literal(module, true, NewFLogicStandards.conceptPredicate(), f.constant("http://example.org/t#Person")),
                f.literal(module, true, f.predicateSymbol("knows", 2), f.constant("anna"), f.constant("bob")),
                f.rule(f.literal(true, f.predicateSymbol("q", 1), f.variable("X")),
                        new org.semanticweb.kaon2.api.logic.Formula[] { f.literal(true, f.predicateSymbol("p", 1), f.variable("X")) })))
                .asOntology();
    }

    @Test
    public void axiomsGoToTheHandlerAndProblemsToTheMessages() throws Exception {
        final List<Axiom> axioms = new ArrayList<Axiom>();
        final List<NMsgLevel> messages = new ArrayList<NMsgLevel>();
        // Slot 0 takes the completed count and slot 1 the total of the last progress report. An
        // array lets the anonymous listener write values that the test reads afterwards.
        final int[] progress = new int[2];
        new FLO2RDFSimpleTransform().transform(ontology(), handler(axioms), new ITransformMsgHandler() {
            public void setMsg(String msgId, NMsgLevel msgLevel, Axiom origin) {
                messages.add(msgLevel);
            }
        }, new DefaultProgressListener() {
            public void workUnitCompleted(int completed, int total) {
                progress[0] = completed;
                progress[1] = total;
            }
        });

        // The expected subjects and objects are URI terms built from namespace and local name,
        // matching the full names used in the isa and concept facts.
        Term anna = RDFConstants.uriTerm("http://example.org/t#", "anna");
        Term person = RDFConstants.uriTerm("http://example.org/t#", "Person");
        assertTrue(axioms.toString(), axioms.contains(f.literal(true, NRDFPredicates.TYPE.getPredicate(), anna, person)));
        assertTrue(axioms.toString(), axioms.contains(f.literal(true, NRDFPredicates.TYPE.getPredicate(), person,
                NURIConstants.CLASS.getTerm())));
        assertEquals(3, progress[0]);
        assertEquals(3, progress[1]);
        // the 'knows' fact cannot be translated and the rule is not supported
        assertEquals(Arrays.asList(NMsgLevel.WARN, NMsgLevel.WARN), messages);
    }

    @Test
    public void interruptedTransformStops() throws Exception {
        FLO2RDFSimpleTransform transform = new FLO2RDFSimpleTransform();
        // The test passes only if the call throws InterruptedException before it uses the null
        // message handler or the null progress listener.
        transform.interrupt();
        final boolean[] ended = new boolean[1];
        List<Axiom> axioms = new ArrayList<Axiom>();
        try {
            transform.transform(ontology(), handler(axioms, ended), null, null);
            fail();
        } catch (InterruptedException e) {
            // expected
        }
        // No axiom was handed over, yet end() was still called on the handler.
        assertTrue(axioms.isEmpty());
        assertTrue(ended[0]);
    }

    /**
     * Variant for callers that do not check end(); it supplies a throwaway flag.
     */
    private static ITransformAxiomHandler handler(List<Axiom> axioms) {
        return handler(axioms, new boolean[1]);
    }

    /**
     * start() does nothing, setAxiom collects each axiom in arrival order, and end() sets
     * ended[0], so a test can check that the handler was closed.
     */
    private static ITransformAxiomHandler handler(final List<Axiom> axioms, final boolean[] ended) {
        return new ITransformAxiomHandler() {
            public void start() {
            }

            public void setAxiom(Axiom axiom) {
                axioms.add(axiom);
            }

            public void end() {
                ended[0] = true;
            }
        };
    }

}
