/*
 * Builds literals in module m through the KAON2 factory, wraps them in AxiomListContents and
 * writes them with two serializers into StringWriters. The F-Logic test renders one fact with
 * StringRepresentation.toFLogic, checks that the serializer output contains that text, then parses
 * it back with FLogicCompiler through the collector listener. The RDF test feeds a concept, an
 * instance, a plain fact and a six-argument literal, and matches the RDF/XML output element by
 * element with regular expressions, including one ontology import.
 */
package com.galvaro.datamodel.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvaro.api.StringRepresentation;
import com.galvaro.datamodel.compiler.flogic.FLogicCompiler;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.serializer.flogic.FlogicSerializer;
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
 * Writes an ontology built through the factory as F-Logic text, and RDF/XML.
 */
public class FormatWritersTest {

    private final KAON2Factory f = KAON2Manager.factory();
    private final Term module = f.constant("m");
    /**
     * isa uses the direct-isa predicate from NewFLogicStandards; it is written together with
     * knows, but only the text of knows is checked.
     */
    private final Literal isa = f.literal(module, true, NewFLogicStandards.directisaPredicate(), f.constant("anna"), f.constant("Person"));
    private final Literal knows = f.literal(module, true, f.predicateSymbol("knows", 2), f.constant("anna"), f.constant("bob"));

    private AxiomListContents contents(Axiom... axioms) {
        // Every contents object has the same ontology URI and the module m term, with a new
        // Namespaces in which no prefix is registered.
        return new AxiomListContents("http://example.org/m", module, new Namespaces(), Arrays.asList(axioms));
    }

    @Test
    public void flogicTextIsWrittenAndReadBack() throws Exception {
        StringWriter out = new StringWriter();
        FlogicSerializer serializer = new FlogicSerializer(out);
        // The third argument is the set of imported ontology URIs; it is empty here, while the RDF
        // test passes one and expects an owl:imports element for it.
        serializer.serialize(null, contents(isa, knows), Collections.<String>emptySet());
        // The serializer is closed before the StringWriter is read, so anything it still holds is
        // written out first.
        serializer.close();

        StringBuffer line = new StringBuffer();
        // The expected line is built with the same helper, empty namespaces and module name, so
        // the test requires the serializer to write exactly toFLogic's rendering of knows.
        StringRepresentation.toFLogic(line, new Namespaces(), knows, module.toString());
        assertTrue(out.toString(), out.toString().contains(line.toString()));

        // the fact terminator is one of the hidden strings, so the line is read back with one added
        final List<Axiom> read = new ArrayList<Axiom>();
        // The compiler gets the module name as its first constructor argument; the appended period
        // lets the single fact parse as one axiom.
        new FLogicCompiler(module.toString(), null).compile(null, null, new StringReader(line + "."), collector(read));
        assertEquals(1, read.size());
        Literal back = (Literal) read.get(0);
        // Only the predicate symbol and the second argument (bob) are compared, not the module or
        // the first argument.
        assertEquals(knows.getPredicateSymbol(), back.getPredicateSymbol());
        assertEquals(knows.getArgument(1), back.getArgument(1));
    }

    @Test
    public void rdfXmlIsWrittenThroughTheBaseHelpers() throws Exception {
        // The concept literal takes the class name and the module as arguments and is expected to
        // come out as an rdfs:Class element for Person.
        Literal concept = f.literal(module, true, NewFLogicStandards.conceptsPredicateInternal(), f.constant("Person"), module);
        // The arity-3 literal (anna, Person, m) is expected to come out as an rdf:Description of
        // anna with an rdf:type pointing to Person.
        Literal instance = f.literal(module, true, f.predicateSymbol("", 3), f.constant("anna"), f.constant("Person"), module);
        // The arity-6 literal (r1, Person, role, Person, friend, m) is expected to come out as an
        // rdf:Property for friend with domain and range Person.
        Literal rule = f.literal(module, true, f.predicateSymbol("", 6), f.constant("r1"), f.constant("Person"),
                f.constant("role"), f.constant("Person"), f.constant("friend"), module);

        StringWriter rdf = new StringWriter();
        RdfSerializer serializer = new RdfSerializer(rdf);
        serializer.serialize(null, contents(concept, instance, knows, rule), Collections.singleton("http://example.org/other"));
        serializer.close();
        String out = rdf.toString();
        // the attribute names and the fact separators are hidden strings, so they are matched as any text
        assertTrue(out, out.matches("(?s).*<owl:Ontology [^>]*=\"m\"><owl:imports [^>]*=\"http://example.org/other\"/>.*"));
        assertTrue(out, out.matches("(?s).*<rdfs:Class [^>]*=\"Person\"/>.*"));
        assertTrue(out, out.matches("(?s).*<rdf:Description [^>]*=\"anna\"><rdf:type [^>]*=\"Person\"/></rdf:Description>.*"));
        // knows is a plain binary fact; the pattern only requires knows, then any non-word
        // characters, then anna.
        assertTrue(out, out.matches("(?s).*knows\\W*anna.*"));
        assertTrue(out, out.matches("(?s).*<rdf:Property [^>]*=\"friend\"><rdfs:domain [^>]*=\"Person\"/><rdfs:range [^>]*=\"Person\"/>.*"));
        // trim allows trailing whitespace after the closing root element.
        assertTrue(out, out.trim().endsWith("</rdf:RDF>"));
    }

    /**
     * Appends each axiom reported through axiomRead to the given list and ignores every other
     * callback; the list is shared with the caller, who reads it after compile returns.
     */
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
