/*
 * Drives OntologyManagerImpl through the life of ontologies: creating, looking up and closing them
 * with listener events, saving one as text and opening the file again, sniffing a document's URI
 * and format, and preserving its exact layout. Axioms are rebuilt from the factory wherever they
 * are checked, so containsAxiom is relied on to compare them by value. Files are written through
 * the temporary folder, and export writes an ontology base in the text axiom format to a string,
 * which the tests either save or inspect.
 */
package org.semanticweb.kaon2.apicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.files.AxiomTextFormat;
import org.semanticweb.kaon2.files.FileUtilities;
import org.semanticweb.kaon2.memoryapi.MemoryOntology;
import org.semanticweb.kaon2.util.InterruptFlag;

public class OntologyManagerImplTest {
    static final String NS = "http://example.org/family#";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both helpers build class and individual names under NS, so equal arguments give equal
     * axioms.
     */
    static Axiom subClassOf(String sub, String sup) {
        KAON2Factory f = KAON2Manager.factory();
        return f.subClassOf(f.owlClass(NS + sub), f.owlClass(NS + sup));
    }

    static Axiom classMember(String cls, String individual) {
        KAON2Factory f = KAON2Manager.factory();
        return f.classMember(f.owlClass(NS + cls), f.individual(NS + individual));
    }

    File write(String name, String text) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Writes the ontology the way MemoryOntology.save() does, with a named encoding. */
    static String export(Ontology ontology) throws Exception {
        // Takes the URI, module, annotations and imports from the ontology base and hands the
        // exporter an OntologyAdapter wrapping that same base.
        OntologyBase base = ((OntologyImpl) ontology).getOntologyBase();
        StringWriter writer = new StringWriter();
        FileUtilities.exportOntology(AxiomTextFormat.FORMAT_NAME, InterruptFlag.NO_INTERRUPT, writer, "UTF-8",
                base.getOntologyUri(), base.getModule(), base.getAnnotations(), base.getImports(), new OntologyAdapter(base));
        return writer.toString();
    }

    @Test
    public void startTheLibraryAndCreateGetAndCloseOntologies() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager();
        assertTrue(manager instanceof OntologyManagerImpl);
        final List<String> events = new ArrayList<String>();
        ((OntologyManagerImpl) manager).addOntologyManagerListener(new OntologyManagerListener() {
            public void ontologyCreated(Ontology ontology) { events.add("created " + ontology.getOntologyURI()); }
            public void ontologyOpened(Ontology ontology) { events.add("opened " + ontology.getOntologyURI()); }
            public void ontologyClosing(Ontology ontology) { events.add("closing " + ontology.getOntologyURI()); }
            public void ontologyClosed(String uri) { events.add("closed " + uri); }
            public void ontologyDeleted(String uri) { events.add("deleted " + uri); }
            public void ontologyRenamed(Ontology ontology, String oldURI, String newURI) { events.add("renamed"); }
        });

        Ontology a = manager.createOntology("http://example.org/a", null, false);
        Ontology b = manager.createOntology("http://example.org/b", null, false);
        assertEquals("http://example.org/a", a.getOntologyURI());
        assertSame(a, manager.getOntology("http://example.org/a"));
        assertEquals(2, manager.getOntologies().size());
        try {
            // A second create for a URI that is still open throws KAON2Exception.
            manager.createOntology("http://example.org/a", null, false);
            fail("an open ontology was created again");
        } catch (KAON2Exception expected) {
        }

        a.addAxiom(subClassOf("Father", "Parent"));
        // An axiom added to one ontology stays in that ontology's base only.
        assertTrue(((OntologyImpl) a).getOntologyBase().containsAxiom(subClassOf("Father", "Parent")));
        assertFalse(((OntologyImpl) b).getOntologyBase().containsAxiom(subClassOf("Father", "Parent")));

        manager.closeOntologies(Collections.singleton(a));
        assertEquals(Collections.singleton(b), manager.getOntologies());
        try {
            // After closing, lookup throws instead of returning null.
            manager.getOntology("http://example.org/a");
            fail("a closed ontology was returned");
        } catch (KAON2Exception expected) {
        }
        // Closing reports closing before closed, and nothing is reported for b, which stays open.
        assertEquals("[created http://example.org/a, created http://example.org/b, closing http://example.org/a, closed http://example.org/a]",
                events.toString());
    }

    @Test
    public void saveAnOntologyAndOpenTheFileAgain() throws Exception {
        File file = folder.newFile("family.txt");
        String uri = "http://example.org/family";
        OntologyManager manager = KAON2Manager.newOntologyManager();
        // The ontology is created over the temporary file's URI; the test later reopens it by the
        // logical URI alone and expects this file's contents.
        Ontology ontology = manager.createOntology(uri, file.toURI().toString(), true);
        ontology.getOntologyFormatting().registerNamespacePrefix("ex", NS);
        ontology.addAxiom(subClassOf("Father", "Parent"));
        ontology.addAxiom(classMember("Father", "peter"));
        // a replaced term and added facts are written with the formatting kept
        KAON2Factory f = KAON2Manager.factory();
        FactFormula likes = f.literal(true, f.predicateSymbol(NS + "likes", 2), f.constant(NS + "paul"), f.constant("wine"));
        MemoryOntology memory = (MemoryOntology) ((OntologyImpl) ontology).getOntologyBase();
        // Replacing peter by paul rewrites the class membership, so after reopening Father has
        // paul as a member and no longer peter.
        memory.replaceTerm(f.individual(NS + "peter"), f.individual(NS + "paul"), null);
        memory.addFacts(new FactFormula[0], new FactFormula[] { likes });
        // The file is written from export in UTF-8 before all ontologies are closed, and the
        // reopen below reads this text.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        writer.write(export(ontology));
        writer.close();
        manager.closeOntologies(manager.getOntologies());

        Ontology opened = manager.openOntology(uri, false);
        assertEquals(uri, opened.getOntologyURI());
        OntologyBase base = ((OntologyImpl) opened).getOntologyBase();
        assertTrue(base.containsAxiom(subClassOf("Father", "Parent")));
        assertTrue(base.containsAxiom(classMember("Father", "paul")));
        assertFalse(base.containsAxiom(classMember("Father", "peter")));
        assertTrue(base.containsAxiom(likes));
        assertFalse(base.containsAxiom(subClassOf("Parent", "Father")));
        // The ex prefix registered on the formatting before saving comes back from the file.
        assertEquals(NS, opened.getOntologyFormatting().getNamespaces().getNamespaceForPrefix("ex"));
        // a second open returns the open ontology
        assertSame(opened, manager.openOntology(uri, false));
    }

    @Test
    public void sniffADocument() throws Exception {
        // The document starts with a blank line, then the @ontology and @prefix headers before the
        // axiom.
        File file = write("sniffed.txt", "\n@ontology http://example.org/sniffed\n@prefix ex " + NS + "\n\n[subClassOf ex:Father ex:Parent]\n");
        String physicalURI = file.toURI().toString();
        assertEquals("http://example.org/sniffed", KAON2Manager.getOntologyURI(physicalURI, null));
        assertEquals(AxiomTextFormat.FORMAT_NAME, KAON2Manager.getFormatName(physicalURI, null));
        // The document declares no module, so getModule gives null.
        assertNull(KAON2Manager.getModule(physicalURI, null));

        OntologyManager manager = KAON2Manager.newOntologyManager();
        List<String> handlers = KAON2Manager.guessFormatHandlers(manager);
        // assertSame: the manager is expected to hand back the shared OWL_HANDLERS list itself,
        // not a copy.
        assertSame(KAON2Manager.OWL_HANDLERS, handlers);
        // the handler names of the lists are not known here: all handlers are tried
        assertEquals("http://example.org/sniffed", KAON2Manager.getOntologyURI(handlers, physicalURI, null));

        File other = write("other.txt", "<rdf:RDF/>\n");
        try {
            // Content that no handler recognises makes sniffing throw KAON2Exception.
            KAON2Manager.getOntologyURI(other.toURI().toString(), null);
            fail("a document in no known format was sniffed");
        } catch (KAON2Exception expected) {
        }
    }

    @Test
    public void preserveFormatting() throws Exception {
        String text = "@ontology http://example.org/formatted\n@prefix ex " + NS + "\n"
                + "\n[subClassOf   ex:Father ex:Parent]\n\n\n[classMember ex:Father\n    ex:peter]  \n";
        File file = write("formatted.txt", text);
        OntologyManager manager = KAON2Manager.newOntologyManager();
        ((org.semanticweb.kaon2.api.DefaultOntologyResolver) ((OntologyManagerImpl) manager).getOntologyResolver())
                .registerReplacement("http://example.org/formatted", file.toURI().toString());
        Ontology ontology = manager.openOntology("http://example.org/formatted", true);
        OntologyFormatting formatting = ontology.getOntologyFormatting();
        assertTrue(formatting.formattingPreservationEnabled());
        Axiom father = subClassOf("Father", "Parent");
        Axiom peter = classMember("Father", "peter");
        // The axiom text is the exact source, extra spaces and line break included; the two spaces
        // after the closing bracket belong to the whitespace element that follows.
        assertEquals("[subClassOf   ex:Father ex:Parent]", formatting.getAxiomText(father));
        assertEquals("[classMember ex:Father\n    ex:peter]", formatting.getAxiomText(peter));
        // The file yields five elements: the blank line after the headers, father, the three
        // newlines between the axioms, peter, and the trailing spaces with their newline.
        assertEquals("[\\n, " + father + ", \\n\\n\\n, " + peter + ", \\s\\s\\n]", elements(formatting));

        // Deleting the whitespace after father and adding a comment before peter leaves a single
        // whitespace element between the two axioms.
        formatting.deleteWhitespaceAfter(father);
        formatting.addWhitespaceBefore(peter, "% a member\n");
        assertEquals("[\\n, " + father + ", %\\sa\\smember\\n, " + peter + ", \\s\\s\\n]", elements(formatting));
        formatting.setAxiomText(father, "[subClassOf ex:Father ex:Parent]");
        assertTrue(export(ontology).startsWith("@ontology http://example.org/formatted\n"));
        // Father now carries the text set just above, and the comment sits between it and peter
        // with no newline in front of it.
        assertTrue(export(ontology).endsWith("\n\n[subClassOf ex:Father ex:Parent]% a member\n[classMember ex:Father\n    ex:peter]  \n"));

        // every axiom is preserved, so no axiom is left for the non-preserved cursor
        FormattingElementCursor cursor = formatting.createNonPreservedAxiomsCursor();
        cursor.next();
        assertTrue(cursor.afterLast());

        // a removed axiom leaves the text, an added one goes to the end
        ontology.removeAxiom(peter);
        ontology.addAxiom(subClassOf("Mother", "Parent"));
        // The whitespace on both sides of the removed peter stays, as two separate elements, and
        // the new axiom is appended with no source text.
        assertEquals("[\\n, " + father + ", %\\sa\\smember\\n, \\s\\s\\n, " + subClassOf("Mother", "Parent") + "]", elements(formatting));
        assertNull(formatting.getAxiomText(subClassOf("Mother", "Parent")));

        // the cursor deletes an element with the whitespace around it
        cursor = formatting.createPreservedAxiomsCursor();
        cursor.goToAxiom(father);
        cursor.delete(true);
        // After the delete the cursor stands on the next axiom; stepping back reaches
        // before-first, so the test expects no element left in front of Mother.
        assertEquals(subClassOf("Mother", "Parent"), cursor.getCurrentAxiom());
        cursor.previous();
        assertTrue(cursor.beforeFirst());
    }

    /** The elements of the preserved cursor: axioms, and whitespace with visible blanks. */
    static String elements(OntologyFormatting formatting) throws KAON2Exception {
        List<String> result = new ArrayList<String>();
        FormattingElementCursor cursor = formatting.createPreservedAxiomsCursor();
        // The cursor starts before the first element, so next is called before reading; spaces and
        // newlines are spelled out so the whitespace can be compared as text.
        for (cursor.next(); !cursor.afterLast(); cursor.next())
            result.add(cursor.getCurrentAxiom() != null ? cursor.getCurrentAxiom().toString()
                    : cursor.getCurrentText().replace(" ", "\\s").replace("\n", "\\n"));
        cursor.close();
        return result.toString();
    }
}
