package org.semanticweb.kaon2.api;

/**
 * Opens and keeps the ontologies of one configuration.
 */
public interface OntologyManager {
    /** @return the open ontology with the URI */
    Ontology getOntology(String ontologyURI) throws KAON2Exception;
    Object getParameter(String name) throws KAON2Exception;
}
