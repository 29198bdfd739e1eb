package com.galvaro.datamodel.serializer;

import java.io.IOException;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Writes the contents of an ontology in one format.
 */
public interface IDatamodelSerializer {

    /**
     * @param interruptHandler may be <code>null</code>
     * @param ontology the contents to write
     * @param ontologyUris the URIs of the imported ontologies
     */
    void serialize(OntologyFormatHandler.OperationInterrupt interruptHandler, OntologyContents ontology,
            Set<String> ontologyUris) throws IOException, KAON2Exception, InterruptedException;

    /** Flushes and closes the output. */
    void close() throws IOException;
}
