package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Visitable executable code.
 */
public interface Executable extends DatalogVisitable {
    /**
     * Execute this code.
     */
    public void execute() throws KAON2Exception;
}
