package org.semanticweb.kaon2.apicore;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

/**
 * An ontology that answers option-map queries; the formatting classes read their axioms through it.
 */
public interface AbstractOntology {
    String getOntologyUri();

    OntologyFormatting getFormatting();

    int countAxioms(Map<String,Option> options) throws KAON2Exception;

    <T> Set<T> selectAxioms(Map<String,Option> options) throws KAON2Exception;

    /** @return the results from <code>startIndex</code> (inclusive) to <code>endIndex</code> (exclusive) */
    <T> Set<T> selectRange(Map<String,Option> options, int startIndex, int endIndex) throws KAON2Exception;

    <T> Cursor<T> openCursor(Map<String,Option> options) throws KAON2Exception;
}
