/*
 * Writes ontology contents as one RDF/XML document in a fixed order: the rdf:RDF root with its
 * header, an owl:Ontology element for the module with one owl:imports per imported URI, then four
 * sections, and finally the closing root tag. The overridden hooks writeConcept, writeIndividual,
 * writeModule and writeRule each write one complete element, and they get their about and resource
 * attributes from the base's helpers.
 */
package com.galvaro.datamodel.serializer.xml.rdf;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Writes an ontology as RDF/XML: its concepts as classes, the instances with their types, the attributes
 * defined by rules as properties, and the facts of the other predicates. Nothing in the program chooses it: a caller
 * writes contents with <code>new RdfSerializer(writer).serialize(interrupt, contents, imports)</code>. The namespace
 * declarations, the about and resource attributes and the descriptions are written through the base's helpers.
 */
public class RdfSerializer extends AbstractRdfSerializer {

    public RdfSerializer(Writer writer) {
        super(writer);
    }

    @Override
    protected void writeDocument(Set<String> ontologyUris) throws IOException, KAON2Exception, InterruptedException {
        writeDeclaration();
        openElement("rdf:RDF");
        // The header is written after rdf:RDF is opened and before the first newLine, so it
        // belongs to the root element.
        writeHeader();
        newLine();
        openElement("owl:Ontology");
        writeAbout(moduleTerm);
        // A null set writes an ontology element with no imports; each URI becomes a constant term
        // that is the resource of its own owl:imports element.
        if (ontologyUris != null)
            for (String imported : ontologyUris) {
                openElement("owl:imports");
                writeResource(KAON2Manager.factory().constant(imported));
                closeElement("owl:imports");
            }
        closeElement("owl:Ontology");
        newLine();
        // The four sections come in this order, and all of them sit inside rdf:RDF, which is
        // closed only after the last one.
        writeConcepts();
        writePredicates();
        writeInstances();
        writeRules();
        closeElement("rdf:RDF");
        newLine();
        finish();
    }

    @Override
    protected void writeConcept(Term concept, boolean isVisible) throws KAON2Exception {
        openElement("rdfs:Class");
        writeAbout(concept);
        writeTermDescription(concept);
        closeElement("rdfs:Class");
    }

    @Override
    protected void writeIndividual(Term term, Term type) throws KAON2Exception {
        openElement("rdf:Description");
        writeAbout(term);
        // Without a type, the description carries only the about attribute, the labels and the
        // comments.
        if (type != null) {
            openElement("rdf:type");
            writeResource(type);
            closeElement("rdf:type");
        }
        writeLabels(term);
        writeComments(term);
        closeElement("rdf:Description");
    }

    @Override
    protected void writeModule(List<Term> writtenInstances) {
        openElement("rdf:Description");
        writeAbout(moduleTerm);
        for (Term instance : writtenInstances)
            if (instance != null && !instance.equals(moduleTerm)) {
                openElement("rdfs:member");
                writeResource(instance);
                closeElement("rdfs:member");
            }
        closeElement("rdf:Description");
        // Unlike the other hooks, this one ends its block with newLine itself.
        newLine();
    }

    @Override
    protected void writeRule(Term ruleId, Term concept, Term roleId, Term type, Term attrId) {
        // The attribute becomes an RDF property whose domain is the concept, whose range is the
        // given type and whose rdfs:isDefinedBy is the rule id.
        openElement("rdf:Property");
        writeAbout(attrId);
        openElement("rdfs:domain");
        writeResource(concept);
        closeElement("rdfs:domain");
        openElement("rdfs:range");
        writeResource(type);
        closeElement("rdfs:range");
        openElement("rdfs:isDefinedBy");
        writeResource(ruleId);
        closeElement("rdfs:isDefinedBy");
        closeElement("rdf:Property");
    }
}
