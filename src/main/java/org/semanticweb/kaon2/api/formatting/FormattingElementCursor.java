package org.semanticweb.kaon2.api.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Moves over the formatted axioms of an ontology in text order.
 */
public interface FormattingElementCursor {
    boolean afterLast() throws KAON2Exception;
    boolean beforeFirst() throws KAON2Exception;
    void next() throws KAON2Exception;
    void previous() throws KAON2Exception;
    void goToAxiom(Axiom axiom) throws KAON2Exception;
    /** Deletes the current element, with the text around it if <code>withExtraText</code> is set. */
    void delete(boolean withExtraText) throws KAON2Exception;
    Axiom getCurrentAxiom() throws KAON2Exception;
    String getCurrentText() throws KAON2Exception;
    void close() throws KAON2Exception;
}
