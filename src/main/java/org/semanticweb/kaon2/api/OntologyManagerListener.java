package org.semanticweb.kaon2.api;

/**
 * Receives notifications about the ontologies of an ontology manager.
 */
public interface OntologyManagerListener {
    void ontologyCreated(Ontology ontology);
    void ontologyOpened(Ontology ontology);
    void ontologyClosing(Ontology ontology);
    void ontologyClosed(String ontologyURI);
    void ontologyDeleted(String ontologyURI);
    void ontologyRenamed(Ontology ontology, String oldOntologyURI, String newOntologyURI);
}
