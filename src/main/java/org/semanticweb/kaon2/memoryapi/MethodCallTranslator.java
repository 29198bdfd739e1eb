package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Turns a row of a molecule predicate back into an axiom.
 */
abstract class MethodCallTranslator {
    /**
     * Returns the axiom of the row.
     *
     * @param row the row
     * @return the axiom
     */
    abstract Axiom translate(Object[] row);
}
