/*
 * Writes small RDF/XML documents into a JUnit temporary folder and reads them back through the
 * ontology manager. For a well-formed document it checks the ontology URI, the namespace prefixes
 * and individual axioms; for a malformed one it checks that the error message names the line. The
 * helper write stores text as UTF-8 under a new file name, and smallDocument builds the good
 * document, in which alice knows bob and has an English name. Each test turns the file into a
 * file: URI before handing it to KAON2Manager.
 */
package org.semanticweb.kaon2.files.owlrdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.apicore.OntologyImpl;
import org.semanticweb.kaon2.memoryapi.MemoryOntology;

public class OwlRdfOntologyParserTest {
    /**
     * Namespace of every resource in the test documents; the prefix ex is bound to it.
     */
    static final String NS = "http://example.org/family#";

    /**
     * The rule gives each test a fresh folder and deletes it afterwards; newFile fails when the
     * name already exists in the folder, so a test may call smallDocument only once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates the file through the rule's folder, so it is removed with the folder, and writes the
     * text as UTF-8 bytes.
     */
    File write(String name, String text) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    File smallDocument() throws IOException {
        return write("family.rdf",
                "<?xml version=\"1.0\"?>\n"
                + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\n"
                + "         xmlns:ex=\"" + NS + "\">\n"
                + "  <rdf:Description rdf:about=\"" + NS + "alice\">\n"
                + "    <ex:knows rdf:resource=\"" + NS + "bob\"/>\n"
                + "    <ex:name xml:lang=\"en\">Alice</ex:name>\n"
                + "  </rdf:Description>\n"
                + "</rdf:RDF>\n");
    }

    @Test
    public void openDocumentThroughManager() throws Exception {
        String uri = smallDocument().toURI().toString();
        OntologyManager manager = KAON2Manager.newOntologyManager();
        Ontology ontology = manager.openOntology(uri, false);
        // the document has no ontology header: the ontology is named by the document
        assertEquals(uri, ontology.getOntologyURI());
        // the namespaces of the document are read before the ontology starts and still reach it
        assertEquals(NS, ontology.getOntologyFormatting().getNamespaces().getNamespaceForPrefix("ex"));
        // axiom requests cannot be answered here: MemoryOntology.selectAxioms keys its options by
        // hidden strings (all empty), so the axioms are checked one by one on the memory ontology
        MemoryOntology base = (MemoryOntology) ((OntologyImpl) ontology).getOntologyBase();
        KAON2Factory f = KAON2Manager.factory();
        assertTrue(base.containsAxiom(f.objectPropertyMember(f.objectProperty(NS + "knows"), f.individual(NS + "alice"), f.individual(NS + "bob"))));
        // The language tag is part of the value: the constant is built from a StringWithLanguage
        // with "en", matching the xml:lang attribute of the name element.
        assertTrue(base.containsAxiom(f.dataPropertyMember(f.dataProperty(NS + "name"), f.individual(NS + "alice"), f.constant(new StringWithLanguage("Alice", "en")))));
        // The reversed knows pair is absent, so the subject-to-object direction of the triple is
        // kept.
        assertFalse(base.containsAxiom(f.objectPropertyMember(f.objectProperty(NS + "knows"), f.individual(NS + "bob"), f.individual(NS + "alice"))));
    }

    @Test
    public void ontologyUriOfDocument() throws Exception {
        String uri = smallDocument().toURI().toString();
        // KAON2Manager.getOntologyURI gives the same name the manager assigns on opening: the
        // document URI itself.
        assertEquals(uri, KAON2Manager.getOntologyURI(uri, null));
    }

    @Test
    public void brokenDocumentIsReportedWithLine() throws Exception {
        String uri = write("broken.rdf",
                "<?xml version=\"1.0\"?>\n"
                + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:ex=\"" + NS + "\">\n"
                + "  <rdf:Description rdf:about=\"" + NS + "alice\">\n"
                + "    <ex:knows rdf:resource=\"" + NS + "bob\">\n"
                + "  </rdf:Description>\n"
                + "</rdf:RDF>\n").toURI().toString();
        try {
            KAON2Manager.newOntologyManager().openOntology(uri, false);
            // Reached only when openOntology returns without throwing.
            fail("a broken document was read");
        } catch (KAON2Exception e) {
            // The message is passed to assertTrue as well, so a failure shows the text that was
            // actually reported.
            assertTrue(e.getMessage(), e.getMessage().contains("line 5"));
        }
    }
}
