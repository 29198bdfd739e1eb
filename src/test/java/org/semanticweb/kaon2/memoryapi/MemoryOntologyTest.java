/*
 * Exercises MemoryOntology without an ontology manager: mixed change lists of OWL axioms, facts
 * and rules, read-only refusal, the per-type axiom translators, bulk derivation of facts from
 * patterns, term replacement, imports, annotations and the refused URI change. setUp builds a
 * fresh ontology before every test and attaches a RecordingListener, which turns each callback
 * into a short string in the shared events list. Assertions then compare those strings, so both
 * the kind of notification and the entities it reports are checked. Entities appear in the strings
 * by the last segment of their URI, sorted by name.
 */
package org.semanticweb.kaon2.memoryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.apicore.OntologyListener;
import org.semanticweb.kaon2.apicore.Option;
import org.semanticweb.kaon2.apicore.RequestParameter;
import org.semanticweb.kaon2.datalog.memory.ExtensionTable;

/**
 * The in-memory ontology, constructed directly (the manager cannot be built through
 * KAON2Manager.newOntologyManager() yet).
 */
public class MemoryOntologyTest {
    private KAON2Factory f;
    private MemoryOntology ontology;
    /**
     * Filled only by RecordingListener; JUnit makes a new test instance for every test, so the
     * list starts empty each time.
     */
    private final List<String> events = new ArrayList<String>();
    private OWLClass classA, classB;
    private Individual ind1, ind2;
    private PredicateSymbol p, q;

    @Before
    public void setUp() throws Exception {
        f = KAON2Manager.factory();
        ontology = new MemoryOntology("http://ex.org/o", "file:/tmp/memory-ontology-test.txt", "", new Namespaces(), false, true);
        // The listener is attached before any change, so it sees every change the tests make.
        ontology.addListener(new RecordingListener());
        classA = f.owlClass("http://ex.org/A");
        classB = f.owlClass("http://ex.org/B");
        ind1 = f.individual("http://ex.org/i1");
        ind2 = f.individual("http://ex.org/i2");
        // Both predicates have arity 2, matching the two-constant facts that fact builds.
        p = f.predicateSymbol("http://ex.org/p", 2);
        q = f.predicateSymbol("http://ex.org/q", 2);
    }

    /**
     * Wraps one axiom in a one-element change list, so the listener records a single "changed 1"
     * event per call.
     */
    private void change(Axiom axiom, OntologyChangeEvent.ChangeType type) throws KAON2Exception {
        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom, type)));
    }

    /**
     * Builds the positive ground literal predicate(a,b), each argument turned into a constant.
     */
    private Literal fact(PredicateSymbol predicate, Object a, Object b) {
        return f.literal(true, predicate, f.constant(a), f.constant(b));
    }

    @Test
    public void addRemoveAxiomsFactsAndRules() throws Exception {
        ClassMember member = f.classMember(classA, ind1);
        Axiom sub = f.subClassOf(classA, classB);
        Literal fact = fact(p, "a", "b");
        Variable x = f.variable("X"), y = f.variable("Y");
        Axiom rule = f.rule(f.literal(true, q, x, y), new org.semanticweb.kaon2.api.logic.Formula[] { f.literal(true, p, x, y) });
        // All four changes go in one list, so the listener reports them as one event with count 4.
        ontology.applyChanges(Arrays.asList(
            new OntologyChangeEvent(member, OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(sub, OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(fact, OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(rule, OntologyChangeEvent.ChangeType.ADD)));
        // The added entities are A and B from the class axioms, i1 from the membership, and p and
        // q from the fact and the rule; the constants a and b are not among them.
        assertEquals(Arrays.asList("changed 4 +[A, B, i1, p, q]"), events);
        assertTrue(ontology.containsAxiom(member));
        assertTrue(ontology.containsAxiom(sub));
        assertTrue(ontology.containsAxiom(fact));
        assertTrue(ontology.containsAxiom(rule));
        // Argument order counts: p(b,a) was never added.
        assertFalse(ontology.containsAxiom(fact(p, "b", "a")));
        assertTrue(ontology.containsEntity(classB));
        assertTrue(ontology.containsEntity(ind1));
        assertTrue(ontology.getDescriptions().contains(classA));

        events.clear();
        // Removing the subclass axiom drops B, which no remaining axiom mentions, while A stays
        // because the membership of i1 still uses it.
        change(sub, OntologyChangeEvent.ChangeType.REMOVE);
        assertFalse(ontology.containsAxiom(sub));
        assertFalse(ontology.containsEntity(classB));
        assertTrue(ontology.containsEntity(classA));
        assertEquals(Arrays.asList("changed 1 -[B]"), events);

        // Once read-only, both adding and removing throw KAON2Exception; the check at the end
        // shows the refused changes left the contents as they were.
        ontology.setReadOnly(true);
        try {
            change(member, OntologyChangeEvent.ChangeType.ADD);
            fail();
        }
        catch (KAON2Exception expected) {
        }
        try {
            change(sub, OntologyChangeEvent.ChangeType.REMOVE);
            fail();
        }
        catch (KAON2Exception expected) {
        }
        assertTrue(ontology.containsAxiom(member));
    }

    @Test
    public void queryAxioms() throws Exception {
        change(f.classMember(classA, ind1), OntologyChangeEvent.ChangeType.ADD);
        change(f.classMember(classA, ind2), OntologyChangeEvent.ChangeType.ADD);
        change(f.classMember(classB, ind2), OntologyChangeEvent.ChangeType.ADD);
        // The ontology keeps one translator per axiom class in its package-visible translators
        // map; the class-member translator holds all three memberships.
        AxiomTranslator translator = ontology.translators.get(ClassMember.class);
        assertEquals(3, translator.size());
        // the option keys of the ontology are hidden (all empty), so the translator is queried with its own keys
        AxiomTranslator keyed = new AxiomTranslator(new ExtensionTable(1), new ArgumentTranslator[] {
            new ClassMemberTranslator(ontology, "class"), new ClassMemberArgTranslator(ontology, "individual") });
        Set<Axiom> all = new LinkedHashSet<Axiom>();
        // An empty option map restricts nothing, so collect returns every axiom the translator
        // stores.
        translator.collect(new HashMap<String, Option>(), all);
        assertEquals(3, all.size());
        // Copying the three axioms into the keyed translator gives it the same contents, now
        // reachable under the keys class and individual.
        for (Axiom axiom : all) keyed.add(axiom);
        Map<String, Option> options = new HashMap<String, Option>();
        // Restricting individual to i2 selects A(i2) and B(i2) and leaves out A(i1).
        options.put("individual", new RequestParameter(ind2));
        Set<Axiom> result = new LinkedHashSet<Axiom>();
        keyed.collect(options, result);
        assertEquals(new LinkedHashSet<Axiom>(Arrays.<Axiom>asList(f.classMember(classA, ind2), f.classMember(classB, ind2))), result);
        // The restrictions combine: class in {A, B} together with individual i1 leaves only A(i1);
        // one RequestParameter can carry several allowed values.
        options.put("class", new RequestParameter(classA, classB));
        options.put("individual", new RequestParameter(ind1));
        result.clear();
        keyed.collect(options, result);
        assertEquals(Collections.singleton(f.classMember(classA, ind1)), result);
        // with the hidden keys every option map is refused
        try {
            ontology.countAxioms(Collections.<String, Option>singletonMap("", new RequestParameter(ClassMember.class)));
            fail();
        }
        catch (KAON2Exception expected) {
        }
        // The cursor wraps the one-element result: after one call to next, hasNext is false, and
        // close marks the cursor as no longer open.
        ResultCursor<Axiom> cursor = new ResultCursor<Axiom>(result);
        assertEquals(1, cursor.size());
        assertTrue(cursor.hasNext());
        assertEquals(f.classMember(classA, ind1), cursor.next());
        assertFalse(cursor.hasNext());
        cursor.close();
        assertFalse(cursor.isOpen());
    }

    @Test
    public void bulkFactsWithVariables() throws Exception {
        // The p facts form the chain a to b to c to d; A(i1) is added for the class pattern used
        // further down.
        ontology.applyChanges(Arrays.asList(
            new OntologyChangeEvent(fact(p, "a", "b"), OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(fact(p, "b", "c"), OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(fact(p, "c", "d"), OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(f.classMember(classA, ind1), OntologyChangeEvent.ChangeType.ADD)));
        Variable x = f.variable("X"), y = f.variable("Y"), z = f.variable("Z");
        // q(X,Z) for every path p(X,Y), p(Y,Z)
        ontology.addFacts(new FactFormula[] { f.literal(true, p, x, y), f.literal(true, p, y, z) },
            new FactFormula[] { f.literal(true, q, x, z) });
        // Paths of two p steps give q(a,c) and q(b,d); q(a,d) would take three steps, so it is not
        // derived.
        assertTrue(ontology.containsAxiom(fact(q, "a", "c")));
        assertTrue(ontology.containsAxiom(fact(q, "b", "d")));
        assertFalse(ontology.containsAxiom(fact(q, "a", "d")));
        // addFacts reports through bulkChangeApplied, so the newest event is "bulk ADD" rather
        // than a "changed" entry.
        assertEquals("bulk ADD", events.get(events.size() - 1));
        // a class atom binds the members of the class; the conclusion becomes an OWL axiom
        ontology.addFacts(new FactFormula[] { f.literal(true, classA, x) }, new FactFormula[] { f.literal(true, classB, x) });
        assertTrue(ontology.containsAxiom(f.classMember(classB, ind1)));
        // The same pattern as condition and conclusion deletes every matching q fact, while the p
        // facts are untouched.
        ontology.removeFacts(new FactFormula[] { f.literal(true, q, x, y) }, new FactFormula[] { f.literal(true, q, x, y) });
        assertFalse(ontology.containsAxiom(fact(q, "a", "c")));
        assertFalse(ontology.containsAxiom(fact(q, "b", "d")));
        assertTrue(ontology.containsAxiom(fact(p, "a", "b")));
    }

    @Test
    public void replaceTermImportsAndAnnotations() throws Exception {
        change(fact(p, "a", "b"), OntologyChangeEvent.ChangeType.ADD);
        change(f.classMember(classA, ind1), OntologyChangeEvent.ChangeType.ADD);
        final List<String> progress = new ArrayList<String>();
        // Replacing i1 by i2 turns A(i1) into A(i2) and removes i1 as an entity; the progress
        // listener records each work unit as completed/total and a final "completed".
        ontology.replaceTerm(ind1, ind2, new CountingProgress(progress));
        // Constants can be replaced as well; null here passes no progress listener.
        ontology.replaceTerm(f.constant("a"), f.constant("z"), null);
        assertTrue(ontology.containsAxiom(f.classMember(classA, ind2)));
        assertFalse(ontology.containsAxiom(f.classMember(classA, ind1)));
        assertFalse(ontology.containsEntity(ind1));
        assertTrue(ontology.containsAxiom(fact(p, "z", "b")));
        assertFalse(ontology.containsAxiom(fact(p, "a", "b")));
        // The progress entries must include 2/2 and end with completion.
        assertTrue(progress.contains("2/2"));
        assertEquals("completed", progress.get(progress.size() - 1));
        // termReplaced is recorded only for individuals, so replacing the constant adds no such
        // entry.
        assertTrue(events.contains("replaced http://ex.org/i1"));

        ontology.addImport("http://ex.org/other");
        assertEquals(Collections.singleton("http://ex.org/other"), ontology.getImports());
        // Adding an import already present throws, and the import set keeps its single entry.
        try {
            ontology.addImport("http://ex.org/other");
            fail();
        }
        catch (KAON2Exception expected) {
        }
        ontology.removeImport("http://ex.org/other");
        assertTrue(ontology.getImports().isEmpty());
        Annotation annotation = f.annotationByConstant(f.annotationProperty("http://ex.org/note"), f.constant("text"));
        ontology.addAnnotation(annotation);
        assertEquals(Collections.singleton(annotation), ontology.getAnnotations());
        ontology.removeAnnotation(annotation);
        assertTrue(ontology.getAnnotations().isEmpty());
        // Each import and annotation change produces its own listener call; they are checked by
        // membership, not order.
        assertTrue(events.containsAll(Arrays.asList("import ADD", "import REMOVE", "annotation ADD", "annotation REMOVE")));
    }

    /**
     * Changing the ontology URI is refused here: URIUtilities.ontologyURIToModule decodes with a
     * hidden encoding name, which is empty in this tree (as is the hidden module prefix, so every
     * URI takes that branch), and URLDecoder rejects an empty encoding.
     */
    @Test
    public void changingTheOntologyUriIsRefused() throws Exception {
        change(fact(p, "a", "b"), OntologyChangeEvent.ChangeType.ADD);
        try {
            ontology.setOntologyUri("http://ex.org/o2");
            fail();
        }
        catch (IllegalStateException expected) {
        }
        // the refusal comes before any change
        assertEquals("http://ex.org/o", ontology.getOntologyUri());
        // The fact added before the attempt is still there after it.
        assertTrue(ontology.containsAxiom(fact(p, "a", "b")));
    }

    /**
     * Turns each callback into one string in events: "changed N" followed by +[...] and -[...] for
     * added and removed entities, or the kind of change with its change type for imports,
     * annotations and bulk changes.
     */
    private class RecordingListener implements OntologyListener {
        public void ontologyChanged(List<OntologyChangeEvent> changes, Set<Entity> added, Set<Entity> removed) {
            StringBuilder text = new StringBuilder("changed " + changes.size() + " ");
            if (!added.isEmpty()) text.append('+').append(names(added));
            if (!removed.isEmpty()) text.append('-').append(names(removed));
            events.add(text.toString());
        }

        private List<String> names(Set<Entity> entities) {
            List<String> names = new ArrayList<String>();
            for (Entity entity : entities) {
                String uri = entity.getURI();
                names.add(uri.substring(uri.lastIndexOf('/') + 1));
            }
            Collections.sort(names);
            return names;
        }

        public void annotationChanged(OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
            events.add("annotation " + changeType);
        }

        public void importChanged(OntologyChangeEvent.ChangeType changeType, String uri) {
            events.add("import " + changeType);
        }

        public void ontologyModified() {
            events.add("modified");
        }

        /**
         * Only the change type is recorded, which is how the bulk test tells an addFacts call
         * apart from a change list.
         */
        public void bulkChangeApplied(BulkChangeEvent event) {
            events.add("bulk " + event.getChangeType());
        }

        public void ontologyCleared() {
            events.add("cleared");
        }

        public void termReplaced(Term term, Term newTerm) {
            if (term instanceof Individual) events.add("replaced " + ((Individual) term).getURI());
        }
    }

    /**
     * Records only work units, as completed/total, and operation completion; every other callback
     * is ignored.
     */
    private static class CountingProgress implements ProgressListener {
        private final List<String> progress;

        CountingProgress(List<String> progress) {
            this.progress = progress;
        }

        public void operationStarted() {}
        public void operationCompleted() {
            progress.add("completed");
        }
        public void operationAborted() {}
        public void phaseStarted(String phase) {}
        public void phaseCompleted(String phase) {}
        public void workUnitCompleted(int completed, int total) {
            progress.add(completed + "/" + total);
        }
        public void ontologyProcessingStarted(String ontologyURI) {}
        public void ontologyProcessingCompleted(String ontologyURI) {}
    }
}
