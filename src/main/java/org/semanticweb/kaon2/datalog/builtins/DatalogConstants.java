package org.semanticweb.kaon2.datalog.builtins;

/**
 * Switches of the datalog builtins.
 */
public class DatalogConstants {
    /** Opaque flag read by the parser loops; stays false. */
    public static boolean tracing=false;
}
