package org.semanticweb.kaon2.files.owlrdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;

public class OwlRdfOntologyParserTest {
    static final String NS = "http://example.org/family#";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        Set<Axiom> axioms = ontology.createAxiomRequest().getAll();
        for (Axiom axiom : axioms)
            System.out.println(axiom);
        // the document has no ontology header: the ontology is named by the document
        assertEquals(uri, ontology.getOntologyURI());
        KAON2Factory f = KAON2Manager.factory();
        assertTrue(axioms.contains(f.objectPropertyMember(f.objectProperty(NS + "knows"), f.individual(NS + "alice"), f.individual(NS + "bob"))));
        assertEquals(2, axioms.size());
    }

    @Test
    public void ontologyUriOfDocument() throws Exception {
        String uri = smallDocument().toURI().toString();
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
            fail("a broken document was read");
        } catch (KAON2Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line 5"));
        }
    }
}
