package com.galvaro.datamodel.serializer.xml.oxml;

import com.galvaro.api.StringRepresentation;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.serializer.IDatamodelSerializer;
import com.galvaro.datamodel.serializer.xml.AbstractOntologyXmlWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Writes an ontology as OXML: RDF/XML with the concepts as classes, the direct instance facts as typed
 * resources and the rules as F-Logic text.
 * The store saves an ontology with <code>new OXMLWriter(writer).serialize(interrupt, contents, imports)</code>.
 */
public class OXMLWriter extends AbstractOntologyXmlWriter implements IDatamodelSerializer {

    private static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String RDFS_NS = "http://www.w3.org/2000/01/rdf-schema#";

    public OXMLWriter(Writer writer) {
        super(writer);
    }

    public void serialize(OntologyFormatHandler.OperationInterrupt interruptHandler, OntologyContents contents,
            Set<String> ontologyUris) throws IOException, KAON2Exception, InterruptedException {
        interrupt = interruptHandler;
        ontology = contents;
        term = contents.getModule();
        if (buildNamespaces() == null)
            throw new OXMLSerializerException("", contents.getOntologyURI());
        writeDeclaration();
        openElement("rdf:RDF");
        writeAttribute("xmlns:rdf", RDF_NS);
        writeAttribute("xmlns:rdfs", RDFS_NS);
        writeHeader();
        newLine();
        openElement("rdf:Description");
        writeAttribute("rdf:about", toUri(term));
        if (ontologyUris != null)
            for (String imported : ontologyUris) {
                openElement("rdfs:seeAlso");
                writeAttribute("rdf:resource", imported);
                closeElement("rdfs:seeAlso");
            }
        closeElement("rdf:Description");
        newLine();
        Cursor<Literal> literals = contents.createAxiomRequest(Literal.class).openCursor();
        try {
            while (literals.hasNext()) {
                checkInterrupted();
                writeFact(literals.next());
            }
        } finally {
            literals.close();
        }
        Cursor<Rule> rules = contents.createAxiomRequest(Rule.class).openCursor();
        try {
            while (rules.hasNext()) {
                checkInterrupted();
                writeRule(rules.next());
            }
        } finally {
            rules.close();
        }
        closeElement("rdf:RDF");
        flush();
    }

    private void checkInterrupted() throws InterruptedException {
        if (interrupt != null && interrupt.isInterrupted())
            throw new InterruptedException();
    }

    private void writeFact(Literal literal) {
        if (literal.getPredicateSymbol().equals(NewFLogicStandards.conceptPredicate())) {
            openElement("rdfs:Class");
            writeAttribute("rdf:about", toUri(literal.getArgument(0)));
            closeElement("rdfs:Class");
            newLine();
        } else if (literal.getPredicateSymbol().equals(NewFLogicStandards.directisaPredicate())) {
            openElement("rdf:Description");
            writeAttribute("rdf:about", toUri(literal.getArgument(0)));
            openElement("rdf:type");
            writeAttribute("rdf:resource", toUri(literal.getArgument(1)));
            closeElement("rdf:type");
            closeElement("rdf:Description");
            newLine();
        }
    }

    private void writeRule(Axiom rule) throws KAON2Exception {
        String text = ontology.getOntologyFormatting() == null ? null : ontology.getOntologyFormatting().getAxiomText(rule);
        if (text == null) {
            StringBuffer buffer = new StringBuffer();
            StringRepresentation.toFLogic(buffer, namespaces, rule);
            text = buffer.toString();
        }
        openElement("rdf:Description");
        if (rule.getAxiomID() != null)
            writeAttribute("rdf:about", String.valueOf(rule.getAxiomID()));
        openElement("rdfs:comment");
        writeText(text);
        closeElement("rdfs:comment");
        closeElement("rdf:Description");
        newLine();
    }
}
