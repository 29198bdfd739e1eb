package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Namespaces, datatypes and default values used when F-Logic data is stored as RDF.
 */
public class RDFConstants {
    public static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    public static final String RDFS_NS = "http://www.w3.org/2000/01/rdf-schema#";
    public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema#";

    /** the minimum cardinality of an attribute signature that RDF can express */
    public static final Object CARD_MIN = Double.valueOf(0);
    /** the maximum cardinality (unbounded) of an attribute signature that RDF can express */
    public static final Object CARD_MAX = "*";

    private static final String[] DOUBLE_TYPES = { "double", "float", "decimal" };
    private static final String[] INT_TYPES = { "int", "integer", "long", "short", "byte", "nonNegativeInteger",
            "nonPositiveInteger", "negativeInteger", "positiveInteger", "unsignedLong", "unsignedInt",
            "unsignedShort", "unsignedByte" };

    private RDFConstants() {
    }

    /**
     * @return the empty language tag of a plain literal
     */
    public static Term getEmpty() {
        return KAON2Manager.factory().constant("");
    }

    public static boolean isXMLDoubleDatatype(String uri) {
        return isXsdType(uri, DOUBLE_TYPES);
    }

    public static boolean isXMLIntDatatype(String uri) {
        return isXsdType(uri, INT_TYPES);
    }

    private static boolean isXsdType(String uri, String[] localNames) {
        if (uri == null || !uri.startsWith(XSD_NS))
            return false;
        String local = uri.substring(XSD_NS.length());
        for (String name : localNames)
            if (name.equals(local))
                return true;
        return false;
    }

    /**
     * @return the term <code>uri(namespace, localName)</code>
     */
    public static Term uriTerm(String namespace, String localName) {
        return KAON2Manager.factory().functionalTerm(NFunctionSymbols.URI.getName(),
                new Term[] { KAON2Manager.factory().constant(namespace), KAON2Manager.factory().constant(localName) });
    }
}
