package org.semanticweb.kaon2.api.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A query whose answers are read tuple by tuple through the tuple buffer.
 */
public interface Query {
    void open() throws KAON2Exception, InterruptedException;
    /** @return <code>true</code> if the cursor is past the last answer */
    boolean afterLast() throws KAON2Exception;
    void next() throws KAON2Exception, InterruptedException;
    /** @return the buffer holding the current answer; it is refilled by {@link #next()} */
    Term[] tupleBuffer() throws KAON2Exception;
    void close() throws KAON2Exception;
    void dispose();
}
