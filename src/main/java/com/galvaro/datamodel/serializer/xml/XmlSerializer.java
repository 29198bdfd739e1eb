package com.galvaro.datamodel.serializer.xml;

import com.galvaro.datamodel.serializer.IDatamodelSerializer;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Base of the serializers that write an ontology as an XML document: {@link #serialize} takes the contents,
 * builds the namespaces and lets the subclass write the document.
 */
public abstract class XmlSerializer extends AbstractOntologyXmlWriter implements IDatamodelSerializer {

    protected final Logger logger = Logger.getLogger(getClass());

    /** the contents being written */
    protected OntologyContents kb;

    /** the module of the contents */
    protected Term moduleTerm;

    /** the ids of the axioms not to write */
    protected Set<Term> skippedAxioms = new HashSet<Term>();

    public XmlSerializer(File file) throws IOException {
        super(file);
    }

    public XmlSerializer(Writer writer) {
        super(writer);
    }

    public XmlSerializer(String fileName) throws IOException {
        super(fileName);
    }

    protected Namespaces createNamespaces() {
        return buildNamespaces();
    }

    /**
     * @return whether the term names a resource by a namespace and a local name
     */
    protected static boolean isResource(Term term) {
        return isBinaryTerm(term);
    }

    public void serialize(OntologyFormatHandler.OperationInterrupt interruptHandler, OntologyContents contents,
            Set<String> ontologyUris) throws IOException, KAON2Exception, InterruptedException {
        this.interrupt = interruptHandler;
        this.kb = contents;
        this.ontology = contents;
        this.moduleTerm = contents.getModule();
        this.term = moduleTerm;
        this.namespaces = createNamespaces();
        writeDocument(ontologyUris);
        flush();
    }

    /**
     * Writes the whole document; {@link #kb}, {@link #moduleTerm} and {@link #namespaces} are set.
     */
    protected abstract void writeDocument(Set<String> ontologyUris) throws IOException, KAON2Exception,
            InterruptedException;
}
