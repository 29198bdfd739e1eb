package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.xml.sax.InputSource;

/**
 * Reads the documents of one ontology format.
 */
public interface OntologyFormatHandler {
    /**
     * Tells a long-running read or write that it should stop.
     */
    interface OperationInterrupt {
        boolean isInterrupted();
    }

    /**
     * Reads just enough of the document to tell its ontology URI.
     *
     * @throws InvalidFormatException if the document is not in this handler's format
     */
    OntologyInfo readInfo(InputSource inputSource) throws KAON2Exception, InvalidFormatException;

    /**
     * Reads the whole document and passes its parts to the listener.
     *
     * @throws InvalidFormatException if the document is not in this handler's format
     */
    void readOntology(OperationInterrupt interrupt, InputSource inputSource, ImportListener listener)
            throws KAON2Exception, InvalidFormatException, InterruptedException;
}
