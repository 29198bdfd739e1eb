package com.galvaro.api;

/**
 * Marks an object whose work can run in a long transaction; the nested types describe such a transaction.
 */
public interface SupportsLongTransactions {

    /**
     * How a long transaction accesses the data.
     */
    enum Mode {
        Write
    }

    /**
     * Which data a long transaction covers.
     */
    enum Extension {
        OntologyOnly
    }
}
