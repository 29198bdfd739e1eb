package com.galvaro.files.rdf.exp;

/**
 * Parameter type of the package-private <code>RdfWriter</code> constructors
 * used by <code>OntologyExporter</code>.
 */
class AccessTag {
}
