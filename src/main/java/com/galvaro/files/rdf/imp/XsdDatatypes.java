package com.galvaro.files.rdf.imp;

import com.galvaro.files.rdf.shared.RDFConstants;

import javax.xml.namespace.QName;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * The XML Schema datatypes of imported typed literals.
 */
public class XsdDatatypes {

    private XsdDatatypes() {
    }

    /**
     * @param type an XML Schema type name, such as <code>XMLGregorianCalendar.getXMLSchemaType()</code> gives
     * @return the datatype as a <code>uri(namespace, localName)</code> term
     */
    public static Term getTypeTerm(QName type) {
        String namespace = type.getNamespaceURI();
        if (!namespace.endsWith("#"))
            namespace += "#";
        return RDFConstants.uriTerm(namespace, type.getLocalPart());
    }
}
