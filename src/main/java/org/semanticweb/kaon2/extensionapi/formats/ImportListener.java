package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Receives what a format handler reads from a document, in document order.
 */
public interface ImportListener {
    /** The document of the ontology with the URI (and module, if known) starts. */
    void importStarted(String ontologyURI, Term module, String formatName) throws KAON2Exception;

    void importEnded() throws KAON2Exception;

    void namespaceMappingRead(String prefix, String namespace) throws KAON2Exception;

    void ontologyImportRead(String importedOntologyURI) throws KAON2Exception;

    void ontologyAnnotationRead(Annotation annotation) throws KAON2Exception;

    /** @param axiomText the text the axiom was read from, or <code>null</code> */
    void axiomRead(Axiom axiom, String axiomText) throws KAON2Exception;

    /** Text between axioms that carries no axiom (blank lines, comments). */
    void whitespaceRead(String text) throws KAON2Exception;
}
