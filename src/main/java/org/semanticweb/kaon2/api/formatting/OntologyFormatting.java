package org.semanticweb.kaon2.api.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Keeps the text, whitespace and namespaces an ontology was written in, so that it can be saved
 * in the same form.
 */
public interface OntologyFormatting {
    String getFormatName() throws KAON2Exception;
    boolean formattingPreservationEnabled() throws KAON2Exception;
    boolean canPreserveFormattingForAxiom(Axiom axiom) throws KAON2Exception;
    Namespaces getNamespaces() throws KAON2Exception;
    /** Maps the prefix to the namespace; a <code>null</code> namespace removes the prefix. */
    void registerNamespacePrefix(String prefix, String namespace) throws KAON2Exception;
    void setDefaultNamespace(String namespace) throws KAON2Exception;
    /** @return the text of the axiom, or <code>null</code> if none is kept */
    String getAxiomText(Axiom axiom) throws KAON2Exception;
    void setAxiomText(Axiom axiom, String text) throws KAON2Exception;
    void addWhitespaceBefore(Axiom axiom, String whitespace) throws KAON2Exception;
    void addWhitespaceAfter(Axiom axiom, String whitespace) throws KAON2Exception;
    void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception;
    void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception;
    FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception;
    FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception;
    void clear() throws KAON2Exception;
}
