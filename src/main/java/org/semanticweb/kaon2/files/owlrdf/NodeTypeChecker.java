/*
 * Decides whether an RDF node has any of the requested type flags, first from the flags the parser
 * set on the node and then from type declarations collected from imported ontologies. addImport
 * only queues an import. The first isOfType call that needs a declared type reads every queued
 * import with a separate OwlRdfOntologyParser. The declared-type bits of each import's named nodes
 * are merged by URI into importedTypes, which all later lookups share.
 */
package org.semanticweb.kaon2.files.owlrdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Tells whether a node is of a type: by the flags the parser gave it, or else by the types its URI is declared with in
 * the ontologies the document imports. An imported ontology is located through the ontology resolver and read
 * (its triples only) the first time a node's type is not known locally.
 */
public class NodeTypeChecker {
    /** the types an imported ontology can declare for a URI */
    protected static final int DECLARED_TYPES=OwlRdfOntologyParser.CLASS | OwlRdfOntologyParser.DATATYPE | OwlRdfOntologyParser.OBJECT_PROPERTY | OwlRdfOntologyParser.DATA_PROPERTY | OwlRdfOntologyParser.ANNOTATION_PROPERTY | OwlRdfOntologyParser.INDIVIDUAL;

    protected final OwlRdfOntologyParser parser;
    /**
     * Passed to the parsers of imported ontologies, so that reading an import can be interrupted
     * as well.
     */
    protected final InterruptFlag interruptFlag;
    protected final OntologyResolver ontologyResolver;
    /**
     * Imports that are queued but not yet read, in the order they were added; isOfType takes them
     * from the front.
     */
    protected final List<String> pendingImports;
    protected final Set<String> knownImports;
    protected final Map<String,Integer> importedTypes;

    public NodeTypeChecker(OwlRdfOntologyParser parser, InterruptFlag interruptFlag, OntologyResolver ontologyResolver) {
        this.parser=parser;
        this.interruptFlag=interruptFlag;
        this.ontologyResolver=ontologyResolver;
        pendingImports=new ArrayList<String>();
        knownImports=new HashSet<String>();
        importedTypes=new HashMap<String,Integer>();
    }

    public void addImport(String ontologyUri) {
        // knownImports keeps every URI ever queued, so a repeated import is not queued again, even
        // after it has been read.
        if (knownImports.add(ontologyUri))
            pendingImports.add(ontologyUri);
    }

    public boolean isOfType(RdfNode node, int flags) throws SAXException, InterruptedException {
        if (node.hasFlag(flags))
            return true;
        // A request that shares no bit with DECLARED_TYPES cannot be answered from imports, so no
        // import is read for it.
        if ((flags & DECLARED_TYPES)==0)
            return false;
        // All queued imports are read before the lookup, not only the one that might matter. An
        // import whose reading throws has already been taken off the queue and is not tried again.
        while (!pendingImports.isEmpty())
            loadImport(pendingImports.remove(0));
        Integer types=importedTypes.get(node.uri);
        // Any overlapping bit is enough; e.g. asking for CLASS|DATATYPE when an import declared
        // the URI as CLASS returns true.
        return types!=null && (types.intValue() & flags)!=0;
    }

    protected void loadImport(String ontologyUri) throws SAXException, InterruptedException {
        String physicalUri=ontologyUri;
        if (ontologyResolver!=null) {
            physicalUri=ontologyResolver.resolveOntologyAccess(ontologyUri,new HashMap<String,Object>(),null);
            // A resolver that cannot map the URI ends the check with a SAXException; without a
            // resolver, the logical URI is opened as it is.
            if (physicalUri==null)
                throw new SAXException("The imported ontology "+ontologyUri+" cannot be located.");
        }
        final OwlRdfOntologyParser importParser=new OwlRdfOntologyParser(null);
        importParser.initialize(interruptFlag,null,null);
        try {
            // Only resource triples are forwarded to the import's parser, so only flags derived
            // from them are collected; literals, namespaces and the base URI are dropped.
            importParser.parser.parse(interruptFlag,new InputSource(physicalUri),new OntologyHandler() {
                public void setBaseUri(String baseUri) {
                }
                public void namespaceMapping(String prefix, String namespace) {
                }
                public void resourceTriple(String subject, String predicate, String object) throws SAXException {
                    importParser.resourceTriple(subject,predicate,object);
                }
                public void literalTriple(String subject, String predicate, String literal, String language, String type) {
                }
                public void endDocument() {
                }
            });
        } catch (IOException e) {
            throw new SAXException("The imported ontology "+ontologyUri+" cannot be read: "+e.getMessage(),e);
        }
        for (RdfNode node : importParser.nodesByUri.values()) {
            int types=node.flags & DECLARED_TYPES;
            // Blank-node URIs are local to the imported document and are skipped, as are nodes
            // with no declared type.
            if (types!=0 && !RdfXmlParser.isGeneratedUri(node.uri)) {
                Integer known=importedTypes.get(node.uri);
                // Bits are ORed with what earlier imports declared, so a URI typed CLASS in one
                // import and INDIVIDUAL in another keeps both.
                importedTypes.put(node.uri,known==null ? types : (known.intValue() | types));
            }
        }
        importParser.reset();
    }
}
