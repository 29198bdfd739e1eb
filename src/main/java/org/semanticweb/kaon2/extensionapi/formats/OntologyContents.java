package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The contents of an ontology as an exporter reads them.
 */
public interface OntologyContents {
    String getOntologyURI();

    Term getModule();

    OntologyFormatting getOntologyFormatting();

    <T> Request<T> createAxiomRequest(Class<T> axiomType);

    <T> Request<T> createEntityRequest(Class<T> entityType);
}
