package com.galvaro.datamodel.serializer.xml.rdf;

import com.galvaro.exception.DataModelException;

/**
 * Parts of an ontology could not be written as RDF.
 */
public class RDFSerializerException extends DataModelException {

    private static final long serialVersionUID = 3254860184727373211L;

    /**
     * @param errorCode what was being written
     * @param details the errors that occurred
     */
    public RDFSerializerException(String errorCode, String details) {
        super(errorCode + details);
    }
}
