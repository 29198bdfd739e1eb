/*
 * Listens for binding-context resets and, on each reset, releases the pooled connection stored in
 * the context under a fixed variable key back to its pool. Does nothing when no connection is
 * stored.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.BindingListener;

public class PooledConnectionReleaser implements BindingListener {

    /**
     * Shared single instance; the constructor is protected, so other code uses this instance.
     */
    public static final PooledConnectionReleaser INSTANCE = new PooledConnectionReleaser();

    private static final String key = ("").intern();

    protected PooledConnectionReleaser() {
    }

    @Override
    public void onReset(BindingContext context) {
        PooledConnection connection = (PooledConnection) context.getVariable(key);
        if (connection != null)
            connection.release();
    }

}
