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
        boolean subClass = false;
        boolean label = false;
        for (Axiom axiom : axioms) {
            Literal literal = (Literal) axiom;
            if (literal.getArity() == 2 && literal.getArgument(0).toString().contains("Student")
                    && literal.getArgument(1).toString().contains("Person"))
                subClass = true;
            if (literal.getArity() == 3 && literal.getArgument(2).toString().contains("person"))
                label = true;
        }
        assertTrue(axioms.toString(), subClass);
        assertTrue(axioms.toString(), label);
    }
}
