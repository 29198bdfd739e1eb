package com.galvaro.datamodel.compiler.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvaro.datamodel.compiler.ICompiler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;

/**
 * Compiles an OWL document through the compiler factory.
 */
public class RdfCompilerTest {

    private static final String DOCUMENT = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
            + " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:owl=\"http://www.w3.org/2002/07/owl#\""
            + " xmlns:ex=\"http://example.org/t#\">"
            + "<owl:Class rdf:about=\"http://example.org/t#Person\"><rdfs:label>person</rdfs:label></owl:Class>"
            + "<owl:Class rdf:about=\"http://example.org/t#Student\">"
            + "<rdfs:subClassOf rdf:resource=\"http://example.org/t#Person\"/></owl:Class>"
            + "</rdf:RDF>";

    @Test
    public void owlDocumentIsCompiledIntoAxioms() throws Exception {
        ICompiler compiler = new RdfCompilerFactory().createCompiler("owl");
        assertEquals("owl", compiler.getCompilerFiletype());
        assertNull(new RdfCompilerFactory().createCompiler("flogic"));

        final List<Axiom> axioms = new ArrayList<Axiom>();
        final Map<String, String> namespaces = new HashMap<String, String>();
        final boolean[] ended = new boolean[1];
        compiler.compile(null, null, new StringReader(DOCUMENT), new ImportListener() {
            public void importStarted(String ontologyURI, Term module, String formatName) {
            }

            public void importEnded() {
                ended[0] = true;
            }

            public void namespaceMappingRead(String prefix, String namespace) {
                namespaces.put(prefix, namespace);
            }

            public void ontologyImportRead(String importedOntologyURI) {
            }

            public void ontologyAnnotationRead(Annotation annotation) {
            }

            public void axiomRead(Axiom axiom, String axiomText) {
                axioms.add(axiom);
            }

            public void whitespaceRead(String text) {
            }
        });

        assertTrue(ended[0]);
        assertEquals("http://example.org/t#", namespaces.get("ex"));
        assertEquals(1, namespaces.size());
        // What the compiler gives with the hidden strings all empty here: the predicate names are hidden
        // strings (""); compileClass skips every class, since isXmlSchemaDataType asks whether the
        // namespace starts with a hidden string, so no class, label or comment axioms come out; and
        // resourceToTerm strips an empty hidden prefix off every URI, so resources are plain URI
        // constants. What is left is the direct superclass of Student, in no module (the default module
        // term is built from a hidden string as well).
        assertEquals(axioms.toString(), 1, axioms.size());
        Literal subClass = (Literal) axioms.get(0);
        assertTrue(subClass.isPositive());
        assertNull(subClass.getModule());
        assertEquals("", subClass.getPredicateSymbol().getName());
        assertEquals(2, subClass.getArity());
        assertEquals(KAON2Manager.factory().constant("http://example.org/t#Student"), subClass.getArgument(0));
        assertEquals(KAON2Manager.factory().constant("http://example.org/t#Person"), subClass.getArgument(1));
    }
}
