/*
 * Runs clients against a CollabStubServer that wraps an OntologyManagerImpl; the server is started
 * fresh before each test and stopped after it. Each connect() yields a separate client manager, so
 * two calls act as two users of the same server ontology. The tests compare what clients read,
 * what the server manager holds and what a RecordingListener queues. They cover connecting, change
 * notification and disconnect, sub-property and annotation reads, paged cursors, refused queries,
 * axiom text and namespaces, class and concept hierarchies, and import resolution.
 */
package com.galvaro.collab.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.collab.server.CollabStubServer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.apicore.OntologyImpl;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;

public class CollabClientTest {
    static final String NS = "http://example.org/family#";
    static final String URI = "http://example.org/family";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The server's own manager lets tests check or change server-side state without going through
     * a client.
     */
    OntologyManagerImpl serverManager;
    CollabStubServer server;
    int port;

    @Before
    public void startServer() throws Exception {
        serverManager = new OntologyManagerImpl(new Properties());
        server = new CollabStubServer(serverManager);
        // start is given 0, and the port it returns is kept for connect().
        port = server.start(0);
    }

    /**
     * Each test gets a new server and manager from startServer; this stops the old server.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    OntologyManager connect() throws KAON2Exception {
        // The connection property holds host:port. Each call builds its own Properties and asks
        // KAON2Manager for a new manager.
        Properties properties = new Properties();
        properties.setProperty(CollabClient.CONNECTION_PROPERTY, "127.0.0.1:" + port);
        return KAON2Manager.newOntologyManager(properties);
    }

    /**
     * Builds an equal axiom on every call, so expected values can be rebuilt instead of kept.
     */
    static SubClassOf subClassOf(String sub, String sup) {
        KAON2Factory f = KAON2Manager.factory();
        return f.subClassOf(f.owlClass(NS + sub), f.owlClass(NS + sup));
    }

    @Test
    public void connectGivesAManagerAndAMissingServerAnError() throws Exception {
        OntologyManager manager = connect();
        assertTrue(manager instanceof CollabClient);
        Ontology ontology = manager.createOntology(URI, null, false);
        assertSame(ontology, manager.getOntology(URI));
        assertEquals(Collections.singleton(ontology), manager.getOntologies());
        // Creating the ontology through the client also creates it in the server's manager.
        assertEquals(1, serverManager.getOntologies().size());

        // Opening and closing a socket on port 0 yields a port with nothing listening, so
        // connecting there must throw KAON2Exception instead of returning a manager.
        ServerSocket closed = new ServerSocket(0);
        int freePort = closed.getLocalPort();
        closed.close();
        Properties properties = new Properties();
        properties.setProperty(CollabClient.CONNECTION_PROPERTY, "127.0.0.1:" + freePort);
        try {
            KAON2Manager.newOntologyManager(properties);
            fail("a server that is not there gave a manager");
        } catch (KAON2Exception expected) {
        }
    }

    @Test
    public void changesAreReadBackAndReportedToAnotherClient() throws Exception {
        Ontology mine = connect().createOntology(URI, null, false);
        CollabOntology theirs = (CollabOntology) connect().openOntology(URI, false);
        RecordingListener listener = new RecordingListener(null);
        // The listener sits on the second client, so each event it queues comes from a change made
        // by the first client.
        theirs.addListener(listener);

        mine.addAxiom(subClassOf("Father", "Parent"));
        // next() waits for the event. Its text is built by ontologyUpdated from change type and
        // axiom, so it reads "updated ADD" followed by the axiom.
        assertEquals("updated ADD " + subClassOf("Father", "Parent"), listener.next());
        assertEquals(Collections.singleton(subClassOf("Father", "Parent")), theirs.createAxiomRequest(SubClassOf.class).get());

        mine.removeAxiom(subClassOf("Father", "Parent"));
        assertEquals("updated REMOVE " + subClassOf("Father", "Parent"), listener.next());
        assertTrue(theirs.createAxiomRequest(Axiom.class).get().isEmpty());

        theirs.disconnect();
        // After disconnect the second client must get no more events. A change by the first client
        // still lands on the server, yet the poll stays empty for 200 ms.
        assertFalse(theirs.isConnected());
        mine.addAxiom(subClassOf("Mother", "Parent"));
        assertEquals(1, mine.createAxiomRequest().size());
        assertNull(listener.events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void subPropertyAxiomsAreReadBackAndReportedToAnotherClient() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        Axiom hasFather = f.subObjectPropertyOf(f.objectProperty(NS + "hasFather"), f.objectProperty(NS + "hasParent"));
        Axiom firstName = f.subDataPropertyOf(f.dataProperty(NS + "firstName"), f.dataProperty(NS + "name"));
        Ontology mine = connect().createOntology(URI, null, false);
        CollabOntology theirs = (CollabOntology) connect().openOntology(URI, false);
        RecordingListener listener = new RecordingListener(null);
        theirs.addListener(listener);
        mine.addAxiom(hasFather);
        mine.addAxiom(firstName);
        // Events arrive in the order the axioms were added. Both the writing and the reading
        // client see each axiom under its own axiom type.
        assertEquals("updated ADD " + hasFather, listener.next());
        assertEquals("updated ADD " + firstName, listener.next());
        for (Ontology ontology : new Ontology[] { mine, theirs }) {
            assertEquals(Collections.singleton(hasFather), ontology.createAxiomRequest(SubObjectPropertyOf.class).get());
            assertEquals(Collections.singleton(firstName), ontology.createAxiomRequest(SubDataPropertyOf.class).get());
        }
    }

    @Test
    public void readTheAnnotationsSetOnTheServer() throws Exception {
        Ontology ontology = connect().createOntology(URI, null, false);
        KAON2Factory f = KAON2Manager.factory();
        Annotation label = f.annotationByConstant(f.annotationProperty(NS + "label"), f.constant("Family"));
        ((OntologyImpl) serverManager.getOntology(URI)).getOntologyBase().addAnnotation(label);
        assertEquals(Collections.singleton(label), ontology.getAnnotations());
    }

    @Test
    public void pageThroughAxiomsAndRefuseQueriesWithoutAReasoner() throws Exception {
        // The server page size is set to 2, below the five axioms added. The cursor still has to
        // return all of them and close itself after the last.
        server.setPageSize(2);
        Ontology ontology = connect().createOntology(URI, null, false);
        Set<Axiom> added = new HashSet<Axiom>();
        for (int i = 0; i < 5; i++) {
            added.add(subClassOf("C" + i, "Parent"));
            ontology.addAxiom(subClassOf("C" + i, "Parent"));
        }
        Cursor<SubClassOf> cursor = ontology.createAxiomRequest(SubClassOf.class).openCursor();
        assertEquals(5, cursor.size());
        Set<Axiom> read = new HashSet<Axiom>();
        while (cursor.hasNext())
            read.add(cursor.next());
        assertEquals(added, read);
        assertFalse(cursor.isOpen());
        // get(1, 3) is expected to return two of the five axioms.
        assertEquals(2, ontology.createAxiomRequest(SubClassOf.class).get(1, 3).size());

        // the memory ontologies of the server's manager have no reasoner: its queries are refused
        KAON2Factory f = KAON2Manager.factory();
        Variable x = f.variable("X");
        Formula formula = f.fmoleculeInstanceOf(null, x, f.individual(NS + "Parent"), Collections.<FMethodCall>emptyList());
        // Creating the reasoner and the query must still work; the refusal is expected only at
        // open().
        Query query = ontology.createReasoner().createQuery(new Formula[] { formula }, new Variable[] { x });
        try {
            query.open();
            fail("a query without a reasoner was answered");
        } catch (KAON2Exception expected) {
        }
    }

    @Test
    public void readAndEditAxiomTextAndNamespaces() throws Exception {
        // Passing true here gives an ontology whose formatting preservation is enabled, as the
        // next assertion checks.
        Ontology ontology = connect().createOntology(URI, null, true);
        OntologyFormatting formatting = ontology.getOntologyFormatting();
        assertTrue(formatting.formattingPreservationEnabled());
        formatting.registerNamespacePrefix("ex", NS);
        formatting.setDefaultNamespace(NS);
        assertEquals(NS, formatting.getNamespaces().getNamespaceForPrefix("ex"));
        assertEquals(NS, formatting.getNamespaces().getDefaultNamespace());
        // Namespace changes made through the client must reach the server manager's ontology.
        assertEquals(NS, serverManager.getOntology(URI).getOntologyFormatting().getNamespaces().getNamespaceForPrefix("ex"));

        Axiom father = subClassOf("Father", "Parent");
        ontology.addAxiom(father);
        // Axiom text is stored verbatim, extra spaces included, and the server returns the same
        // text.
        formatting.setAxiomText(father, "[subClassOf   ex:Father ex:Parent]");
        assertEquals("[subClassOf   ex:Father ex:Parent]", formatting.getAxiomText(father));
        assertEquals("[subClassOf   ex:Father ex:Parent]", serverManager.getOntology(URI).getOntologyFormatting().getAxiomText(father));
    }

    @Test
    public void browseTheConceptAndClassHierarchies() throws Exception {
        Ontology ontology = connect().createOntology(URI, null, false);
        ontology.addAxiom(subClassOf("Father", "Parent"));
        ontology.addAxiom(subClassOf("Parent", "Person"));
        // Parent and Guardian are subclasses of each other, which makes them equivalent in OWL.
        // Father's parent nodes are still expected to be the single Parent node.
        ontology.addAxiom(subClassOf("Parent", "Guardian"));
        ontology.addAxiom(subClassOf("Guardian", "Parent"));
        SubsumptionHierarchy classes = ((LocalReasoner) ontology.createReasoner()).getSubsumptionHierarchy();
        KAON2Factory f = KAON2Manager.factory();
        SubsumptionHierarchy.Node father = classes.getNodeFor(f.owlClass(NS + "Father"));
        SubsumptionHierarchy.Node parent = classes.getNodeFor(f.owlClass(NS + "Parent"));
        SubsumptionHierarchy.Node person = classes.getNodeFor(f.owlClass(NS + "Person"));
        assertEquals(Collections.singleton(parent), father.getParentNodes());
        // Copying the nodes into a set must not shrink them, so no node appears twice.
        assertEquals(new HashSet<Object>(Arrays.asList(classes.toArray())).size(), classes.size());
        assertTrue(person.getDescendantNodes().contains(father));
        // Person has no declared superclass, so its only parent is the top node.
        assertEquals(Collections.singleton(classes.thingNode()), person.getParentNodes());
        // The nothing node is only checked when the factory's thing and nothing differ.
        if (!f.thing().equals(f.nothing()))
            assertTrue(father.getChildNodes().contains(classes.nothingNode()));

        Term module = ontology.getModule();
        // An F-Logic subclass molecule in the ontology's module feeds the concept hierarchy, which
        // is separate from the OWL classes above.
        ontology.addAxiom(f.fmoleculeSubClassOf(module, f.constant("Father"), f.constant("Parent"), Collections.<FMethodCall>emptyList()));
        FLogicConceptHierarchy concepts = ontology.getFLogicConceptHierarchy(false);
        FLogicConceptHierarchy.Node parentConcept = concepts.getNodeFor(f.constant("Parent"));
        // Parent is the only root concept, and Father is its only child.
        assertEquals(Collections.singleton(f.constant("Parent")), concepts.getRootConcepts());
        assertEquals(Collections.singleton(concepts.getNodeFor(f.constant("Father"))), parentConcept.getChildNodes());
    }

    @Test
    public void resolveAnImportedOntologyThroughTheServer() throws Exception {
        String importedURI = "http://example.org/imported";
        // Each document starts with @ontology and @prefix lines, and the family document adds an
        // @import line. The server's resolver maps the imported URI to the local file so that the
        // import can be found.
        File imported = write("imported.txt", "@ontology " + importedURI + "\n@prefix ex " + NS + "\n\n[subClassOf ex:Mother ex:Parent]\n");
        ((DefaultOntologyResolver) serverManager.getOntologyResolver()).registerReplacement(importedURI, imported.toURI().toString());
        File document = write("family.txt", "@ontology " + URI + "\n@prefix ex " + NS + "\n@import " + importedURI
                + "\n\n[subClassOf ex:Father ex:Parent]\n");

        CollabOntology ontology = (CollabOntology) connect().createOntology(URI, null, false);
        StringWriter printed = new StringWriter();
        // The listener passes progress on to a PrintWriterProgressListener, whose whole printed
        // output is expected to be the document's URI.
        ontology.load(new RecordingListener(new PrintWriterProgressListener(new PrintWriter(printed))),
                new LoadOptions(document.toURI().toString()), 10000);
        assertEquals(document.toURI().toString(), printed.toString());
        // The loaded ontology holds only its own axiom; the imported axiom lives in the separate
        // ontology returned by getAllImportedOntologies.
        assertEquals(Collections.singleton(subClassOf("Father", "Parent")), ontology.createAxiomRequest(SubClassOf.class).get());

        Set<Ontology> imports = ontology.getAllImportedOntologies();
        assertEquals(1, imports.size());
        Ontology importedOntology = imports.iterator().next();
        // The imported ontology carries the URI named in @import, not the file's URI.
        assertEquals(importedURI, importedOntology.getOntologyURI());
        assertEquals(Collections.singleton(subClassOf("Mother", "Parent")), importedOntology.createAxiomRequest(SubClassOf.class).get());
    }

    /**
     * Writes the text as UTF-8 into a new file in the temporary folder, which JUnit deletes after
     * the test.
     */
    File write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Records the updates it is told of; passes progress on to a progress listener. */
    static class RecordingListener implements ClientListener {
        /**
         * A blocking queue lets next() and the tests' own polls wait, with a timeout, for an event
         * to arrive.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        /**
         * May be null; each progress callback checks it before forwarding.
         */
        final ProgressListener progress;

        RecordingListener(ProgressListener progress) {
            this.progress = progress;
        }

        String next() throws InterruptedException {
            // Returns null after 5 seconds without an event, so a missing notification fails the
            // assertion instead of blocking the test.
            return events.poll(5, TimeUnit.SECONDS);
        }

        public void ontologyUpdated(Ontology oldVersion, Ontology newVersion, List<OntologyChangeEvent> changes, Set<Entity> addedEntities,
                Set<Entity> removedEntities) {
            // Joins the changes as type and axiom, separated by ", "; one ADD change gives
            // "updated ADD " followed by the axiom's text.
            List<String> texts = new ArrayList<String>();
            for (OntologyChangeEvent change : changes)
                texts.add(change.getChangeType() + " " + change.getAxiom());
            events.add("updated " + String.join(", ", texts));
        }

        /**
         * The other notifications queue a fixed tag, so an unexpected event shows up as the next
         * entry a test reads.
         */
        public void ontologyBulkUpdated(Ontology oldVersion, Ontology newVersion, BulkChangeEvent bulkChangeEvent) {
            events.add("bulk");
        }

        public void ontologyAnnotationUpdated(Ontology oldVersion, Ontology newVersion, OntologyChangeEvent.ChangeType changeType,
                Annotation annotation) {
            events.add("annotation");
        }

        public void ontologyImportUpdated(Ontology oldVersion, Ontology newVersion, OntologyChangeEvent.ChangeType changeType,
                String importedOntologyURI) {
            events.add("import " + changeType + " " + importedOntologyURI);
        }

        public void ontologyTermReplaced(Ontology oldVersion, Ontology newVersion, Term originalTerm, Term replacementTerm) {
            events.add("replaced");
        }

        public void ontologyAllAxiomsRemoved(Ontology oldVersion, Ontology newVersion) {
            events.add("all removed");
        }

        public void ontologyChangedDrastically(Ontology ontology) {
            events.add("changed");
        }

        public void ontologyClosed(Ontology ontology) {
            events.add("closed");
        }

        /**
         * Progress callbacks are forwarded only when a progress listener was given.
         */
        public void operationStarted() {
            if (progress != null) progress.operationStarted();
        }

        public void operationCompleted() {
            if (progress != null) progress.operationCompleted();
        }

        public void operationAborted() {
            if (progress != null) progress.operationAborted();
        }

        public void phaseStarted(String phase) {
            if (progress != null) progress.phaseStarted(phase);
        }

        public void phaseCompleted(String phase) {
            if (progress != null) progress.phaseCompleted(phase);
        }

        public void workUnitCompleted(int completed, int total) {
            if (progress != null) progress.workUnitCompleted(completed, total);
        }

        public void ontologyProcessingStarted(String ontologyURI) {
            if (progress != null) progress.ontologyProcessingStarted(ontologyURI);
        }

        public void ontologyProcessingCompleted(String ontologyURI) {
            if (progress != null) progress.ontologyProcessingCompleted(ontologyURI);
        }
    }
}
