package org.semanticweb.kaon2.memoryapi;

import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Takes one column of the table of an axiom type out of the axioms. The key names the request
 * condition that restricts this column.
 */
abstract class ArgumentTranslator {
    /** The ontology of the table. */
    protected final MemoryOntology ontology;
    /** The key of the condition on this column. */
    protected final String key;

    ArgumentTranslator(MemoryOntology ontology, String key) {
        this.ontology = ontology;
        this.key = key;
    }

    /**
     * Returns the values of the column for the axiom; an axiom with several values has a row for each.
     *
     * @param axiom the axiom
     * @return the values
     */
    abstract Object[] values(Axiom axiom);

    protected static Object[] single(Object value) {
        return new Object[] { value };
    }

    protected static Object[] many(Collection<?> values) {
        return values.toArray();
    }
}
