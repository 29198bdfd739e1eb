package com.galvaro.datamodel.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvaro.api.StringRepresentation;
import com.galvaro.datamodel.compiler.flogic.FLogicCompiler;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.serializer.flogic.FlogicSerializer;
import com.galvaro.datamodel.serializer.xml.oxml.OXMLWriter;
import com.galvaro.datamodel.serializer.xml.rdf.RdfSerializer;
import com.galvaro.files.rdf.AxiomListContents;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;

/**
 * Writes an ontology built through the factory as F-Logic text, RDF/XML and OXML.
 */
public class FormatWritersTest {

    private final KAON2Factory f = KAON2Manager.factory();
    private final Term module = f.constant("m");
    private final Literal isa = f.literal(module, true, NewFLogicStandards.directisaPredicate(), f.constant("anna"), f.constant("Person"));
    private final Literal knows = f.literal(module, true, f.predicateSymbol("knows", 2), f.constant("anna"), f.constant("bob"));

    private AxiomListContents contents(Axiom... axioms) {
        return new AxiomListContents("http://example.org/m", module, new Namespaces(), Arrays.asList(axioms));
    }

    @Test
    public void flogicTextIsWrittenAndReadBack() throws Exception {
        StringWriter out = new StringWriter();
        FlogicSerializer serializer = new FlogicSerializer(out);
        serializer.serialize(null, contents(isa, knows), Collections.<String>emptySet());
        serializer.close();

        StringBuffer line = new StringBuffer();
        StringRepresentation.toFLogic(line, new Namespaces(), knows, module.toString());
        assertTrue(out.toString(), out.toString().contains(line.toString()));

        // the fact terminator is one of the hidden strings, so the line is read back with one added
        final List<Axiom> read = new ArrayList<Axiom>();
        new FLogicCompiler(module.toString(), null).compile(null, null, new StringReader(line + "."), collector(read));
        assertEquals(1, read.size());
        Literal back = (Literal) read.get(0);
        assertEquals(knows.getPredicateSymbol(), back.getPredicateSymbol());
        assertEquals(knows.getArgument(1), back.getArgument(1));
    }

    @Test
    public void rdfXmlAndOxmlAreWritten() throws Exception {
        Literal concept = f.literal(module, true, NewFLogicStandards.conceptPredicate(), f.constant("Person"));
        Literal instance = f.literal(module, true, f.predicateSymbol("", 3), f.constant("anna"), f.constant("Person"), module);

        StringWriter rdf = new StringWriter();
        RdfSerializer serializer = new RdfSerializer(rdf);
        serializer.serialize(null, contents(instance), Collections.<String>emptySet());
        serializer.close();
        assertTrue(rdf.toString(), rdf.toString().contains("<rdf:RDF xmlns:rdf="));
        assertTrue(rdf.toString(), rdf.toString().contains("<rdf:type rdf:resource=\"Person\"/>"));
        assertTrue(rdf.toString(), rdf.toString().trim().endsWith("</rdf:RDF>"));

        StringWriter oxml = new StringWriter();
        OXMLWriter writer = new OXMLWriter(oxml);
        writer.serialize(null, contents(concept, isa), Collections.singleton("http://example.org/other"));
        writer.close();
        assertTrue(oxml.toString(), oxml.toString().contains("<rdfs:Class rdf:about=\"Person\"/>"));
        assertTrue(oxml.toString(), oxml.toString().contains("rdf:about=\"anna\"><rdf:type rdf:resource=\"Person\"/>"));
        assertTrue(oxml.toString(), oxml.toString().contains("http://example.org/other"));
    }

    static ImportListener collector(final List<Axiom> axioms) {
        return new ImportListener() {
            public void importStarted(String ontologyURI, Term module, String formatName) {
            }

            public void importEnded() {
            }

            public void namespaceMappingRead(String prefix, String namespace) {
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
        };
    }
}
