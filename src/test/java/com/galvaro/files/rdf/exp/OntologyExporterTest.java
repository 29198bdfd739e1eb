/*
 * Builds contents with two facts, a type fact and an attribute literal with a language tag, and
 * checks by substring what the exporter writes in N-Triples and in Turtle. It then checks that the
 * term converter turns URI terms, typed literal terms and blank node terms into the matching
 * Sesame values.
 */
package com.galvaro.files.rdf.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvaro.files.rdf.AxiomListContents;
import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.NRDFPredicates;
import com.galvaro.files.rdf.shared.NURIConstants;
import com.galvaro.files.rdf.shared.RDFConstants;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;
import org.openrdf.model.BNode;
import org.openrdf.model.Literal;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.rio.RDFFormat;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Exports RDF storage facts with the Rio writers and converts terms to Sesame values.
 */
public class OntologyExporterTest {

    private final KAON2Factory f = KAON2Manager.factory();
    /**
     * Three URI terms in one namespace, used as subject, class and property of the facts below.
     */
    private final Term anna = RDFConstants.uriTerm("http://example.org/t#", "anna");
    private final Term person = RDFConstants.uriTerm("http://example.org/t#", "Person");
    private final Term name = RDFConstants.uriTerm("http://example.org/t#", "name");

    private AxiomListContents contents() {
        Namespaces namespaces = new Namespaces();
        namespaces.registerPrefix("ex", "http://example.org/t#");
        // No module is given; the "ex" prefix registered here is the one the Turtle output is
        // expected to use.
        return new AxiomListContents("http://example.org/t", null, namespaces, Arrays.asList(
                f.literal(true, NRDFPredicates.TYPE.getPredicate(), anna, person),
                f.literal(true, NRDFPredicates.ATT_LITERAL.getPredicate(), anna, name, f.constant("Anna"), f.constant("en"))));
    }

    @Test
    public void factsAreExportedAsNTriplesAndTurtle() throws Exception {
        StringWriter nt = new StringWriter();
        // Each export gets fresh contents. The output is checked by substring, so the order of
        // triples and the layout elsewhere do not matter.
        new OntologyExporter(nt, RDFFormat.NTRIPLES, null).export(contents());
        assertTrue(nt.toString(), nt.toString().contains("<http://example.org/t#anna> "
                + "<http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://example.org/t#Person> ."));
        assertTrue(nt.toString(), nt.toString().contains("<http://example.org/t#name> \"Anna\"@en ."));

        StringWriter turtle = new StringWriter();
        new OntologyExporter(turtle, RDFFormat.TURTLE, null).export(contents());
        assertTrue(turtle.toString(), turtle.toString().contains("@prefix ex: <http://example.org/t#>"));
        // Turtle shortens the subject with the prefix taken from the contents' namespaces, giving
        // ex:anna instead of the full URI.
        assertTrue(turtle.toString(), turtle.toString().contains("ex:anna"));
    }

    @Test
    public void termsBecomeSesameValues() {
        TermConverter converter = new TermConverter(new ValueFactoryImpl());
        assertEquals("http://www.w3.org/2000/01/rdf-schema#Class", converter.toURI(NURIConstants.CLASS.getTerm()).stringValue());
        // A typed literal term is a functional term holding the value and the datatype URI term.
        Literal typed = (Literal) converter.toValue(f.functionalTerm(NFunctionSymbols.LITERAL.getName(),
                new Term[] { f.constant(Double.valueOf(3)), NURIConstants.XSD_INTEGER.getTerm() }));
        // The Double 3 with the integer datatype becomes the label "3", without a fractional part.
        assertEquals("3", typed.getLabel());
        assertEquals(NURIConstants.XSD_INTEGER.getURI(), typed.getDatatype().stringValue());
        // A blank node term wraps its ID as a constant, and the Sesame node keeps that ID.
        BNode node = (BNode) converter.toResource(f.functionalTerm(NFunctionSymbols.BNODE.getName(), new Term[] { f.constant("b1") }));
        assertEquals("b1", node.getID());
    }
}
