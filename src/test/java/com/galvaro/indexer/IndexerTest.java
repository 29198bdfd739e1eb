/*
 * Runs the shipped indexer against a live ontology manager: it creates an ontology, edits it, and
 * searches the index. Indexer.Status moves to NeedsUpdate as soon as an axiom changes and back to
 * UpToDate once background indexing has caught up. The checks use SearchHelper, which is built on
 * the same manager and returns the matching axioms as strings. While updates are suspended,
 * searches still see the old index until updates resume.
 */
package com.galvaro.indexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Properties;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.OntologyManagerImpl;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

public class IndexerTest {
    static final String NS = "http://example.org/wine#";

    /**
     * Polls up to 200 times at 50 ms, about ten seconds in all, then asserts, so a slow indexer
     * fails the test with the last status it reported.
     */
    static void waitFor(Indexer indexer, String uri, Indexer.Status status) throws Exception {
        for (int i = 0; i < 200 && indexer.getStatus(uri) != status; i++)
            Thread.sleep(50);
        assertEquals(status, indexer.getStatus(uri));
    }

    /**
     * The index manager's own wiring cannot run here (its bean and file names are hidden), so the test
     * wires the shipped index context the same way: the manager in a parent context, the context in the config.
     */
    @Test
    public void indexSearchAndFollowEdits() throws Exception {
        // The cast is needed for getConfig and addOntologyManagerListener, which the index context
        // and the indexer rely on.
        OntologyManagerImpl manager = (OntologyManagerImpl) KAON2Manager.newOntologyManager();
        StaticApplicationContext parent = new StaticApplicationContext();
        parent.getBeanFactory().registerSingleton("ontologyManager", manager);
        parent.refresh();
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                new String[] { "com/galvaro/indexer/index-context.xml" }, parent);
        ((Properties) manager.getConfig()).put(IndexManager.INDEX_CONTEXT, context);
        Indexer indexer = context.getBean(Indexer.class);
        // Registering the indexer as a listener is what lets the ontology edits below reach it;
        // without this, the status would stay unchanged.
        manager.addOntologyManagerListener(indexer);
        indexer.start();
        try {
            Ontology o = manager.createOntology("http://example.org/wine", null, false);
            String uri = o.getOntologyURI();
            waitFor(indexer, uri, Indexer.Status.UpToDate);

            KAON2Factory f = KAON2Manager.factory();
            Individual wine = f.individual(NS + "redWine");
            Axiom label = f.entityAnnotation(f.annotationProperty("http://www.w3.org/2000/01/rdf-schema#label"), wine,
                    f.constant("Burgundy"));
            o.addAxiom(label);
            // The status flips at once, inside addAxiom, before any background work runs.
            assertEquals(Indexer.Status.NeedsUpdate, indexer.getStatus(uri));
            waitFor(indexer, uri, Indexer.Status.UpToDate);
            SearchHelper search = new SearchHelper(manager);
            // A hit comes back as the toString of the whole axiom that holds the word.
            assertEquals(Collections.singletonList(label.toString()), search.search(o, "Burgundy"));
            assertTrue(search.hasObjectID(o, wine));

            // While suspended, the removal marks the index stale but leaves it as it was. The
            // lowercase query still finds the old label, which shows that matching ignores case.
            indexer.suspendUpdates();
            o.removeAxiom(label);
            Thread.sleep(300);
            assertEquals(Indexer.Status.NeedsUpdate, indexer.getStatus(uri));
            assertEquals(1, search.search(o, "burgundy").size());
            indexer.resumeUpdates();
            waitFor(indexer, uri, Indexer.Status.UpToDate);
            assertTrue(search.search(o, "burgundy").isEmpty());
            assertFalse(search.hasObjectID(o, wine));

            // a value of several words reads back from the index text
            Axiom age = f.dataPropertyMember(f.dataProperty(NS + "age"), wine, f.constant("seven years"));
            o.addAxiom(age);
            waitFor(indexer, uri, Indexer.Status.UpToDate);
            assertEquals(Collections.singletonList(age.toString()), search.search(o, "seven"));
        } finally {
            // Closing the context in finally shuts the indexer down even when an assert fails.
            context.close();
        }
    }
}
