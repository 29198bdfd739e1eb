package com.galvaro.datamodel.serializer.xml.rdf;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Writes an ontology as RDF/XML: its concepts as classes, the instances with their types, the attributes
 * defined by rules as properties, and the facts of the other predicates.
 * The store saves an ontology with <code>new RdfSerializer(writer).serialize(interrupt, contents, imports)</code>.
 */
public class RdfSerializer extends AbstractRdfSerializer {

    private static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String RDFS_NS = "http://www.w3.org/2000/01/rdf-schema#";
    private static final String OWL_NS = "http://www.w3.org/2002/07/owl#";

    public RdfSerializer(Writer writer) {
        super(writer);
    }

    @Override
    protected void writeDocument(Set<String> ontologyUris) throws IOException, KAON2Exception, InterruptedException {
        writeDeclaration();
        openElement("rdf:RDF");
        writeAttribute("xmlns:rdf", RDF_NS);
        writeAttribute("xmlns:rdfs", RDFS_NS);
        writeAttribute("xmlns:owl", OWL_NS);
        for (Iterator<String> prefixes = namespaces.prefixes(); prefixes.hasNext();) {
            String prefix = prefixes.next();
            if (prefix.length() > 0 && !prefix.equals("rdf") && !prefix.equals("rdfs") && !prefix.equals("owl"))
                writeAttribute("xmlns:" + prefix, namespaces.getNamespaceForPrefix(prefix));
        }
        newLine();
        openElement("owl:Ontology");
        writeAttribute("rdf:about", toUri(moduleTerm));
        if (ontologyUris != null)
            for (String imported : ontologyUris) {
                openElement("owl:imports");
                writeAttribute("rdf:resource", imported);
                closeElement("owl:imports");
            }
        closeElement("owl:Ontology");
        newLine();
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
        writeAttribute("rdf:about", toUri(concept));
        writeTermDescription(concept);
        closeElement("rdfs:Class");
    }

    @Override
    protected void writeIndividual(Term term, Term type) throws KAON2Exception {
        openElement("rdf:Description");
        writeAttribute("rdf:about", toUri(term));
        if (type != null) {
            openElement("rdf:type");
            writeAttribute("rdf:resource", toUri(type));
            closeElement("rdf:type");
        }
        writeLabels(term);
        writeComments(term);
        closeElement("rdf:Description");
    }

    @Override
    protected void writeModule(List<Term> writtenInstances) {
        openElement("rdf:Description");
        writeAttribute("rdf:about", toUri(moduleTerm));
        for (Term instance : writtenInstances)
            if (instance != null && !instance.equals(moduleTerm)) {
                openElement("rdfs:member");
                writeAttribute("rdf:resource", toUri(instance));
                closeElement("rdfs:member");
            }
        closeElement("rdf:Description");
        newLine();
    }

    @Override
    protected void writeRule(Term ruleId, Term concept, Term roleId, Term type, Term attrId) {
        openElement("rdf:Property");
        writeAttribute("rdf:about", toUri(attrId));
        openElement("rdfs:domain");
        writeAttribute("rdf:resource", toUri(concept));
        closeElement("rdfs:domain");
        openElement("rdfs:range");
        writeAttribute("rdf:resource", toUri(type));
        closeElement("rdfs:range");
        openElement("rdfs:isDefinedBy");
        writeAttribute("rdf:resource", toUri(ruleId));
        closeElement("rdfs:isDefinedBy");
        closeElement("rdf:Property");
    }
}
