package org.semanticweb.kaon2.api;

import java.util.Set;

/**
 * Opens and keeps the ontologies of one configuration.
 */
public interface OntologyManager {
    /**
     * Creates a new, empty ontology.
     *
     * @param physicalURI where the ontology is saved and opened again from; may be <code>null</code>
     * @param preserveFormatting whether the text of the axioms and the whitespace between them are kept
     * @throws KAON2Exception if an ontology with the URI is open already
     */
    Ontology createOntology(String ontologyURI, String physicalURI, boolean preserveFormatting) throws KAON2Exception;

    /**
     * Opens the ontology from the physical URI the ontology resolver gives for it, and the ontologies
     * it imports. An open ontology is returned as it is.
     */
    Ontology openOntology(String ontologyURI, boolean preserveFormatting) throws KAON2Exception, InterruptedException;

    /** @return the open ontology with the URI */
    Ontology getOntology(String ontologyURI) throws KAON2Exception;

    /** @return the open ontologies */
    Set<Ontology> getOntologies();

    void closeOntologies(Set<Ontology> ontologies) throws KAON2Exception;

    Object getParameter(String name) throws KAON2Exception;
}
