package org.semanticweb.kaon2.datalog.jdbc;

/**
 * Switches of the JDBC back end.
 */
public class DebugSettings {
    /** Opaque mode read by the query loops; stays 0. */
    public static int mode=0;
}
