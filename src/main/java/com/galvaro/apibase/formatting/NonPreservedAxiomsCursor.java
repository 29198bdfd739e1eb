package com.galvaro.apibase.formatting;

/**
 * The cursor over the axioms without kept text. The formatting of a store doesn't see the facts of
 * the store, so the cursor holds no axioms.
 */
public class NonPreservedAxiomsCursor extends PreservedAxiomsCursor {

    public NonPreservedAxiomsCursor() {
        super(null);
    }
}
