/*
 * Wraps a JdbcQuery cursor so that a DatalogProcessor hook is told about its life cycle: after
 * open, after each next, and just before close. The order of each call relative to the superclass
 * call decides what cursor state the hook can observe.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.DatalogProcessor;
import org.semanticweb.kaon2.datalog.ResultIterator;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * <p>A JdbcQuery that notifies a hook object on open, next and close.</p>
 */
public class HookedQuery extends JdbcQuery {
    
    /**
     * A hooking object.
     */
    protected final DatalogProcessor hook;

    /**
     * Create an instance of the HookedQuery class. 
     */
    public HookedQuery(DatalogProcessor hook, InterruptFlag interruptFlag, BindingContext input, ConnectionSource pool, ResultIterator child, Variable[] inputVariables, Variable[] outputVariables, QueryDescriptor queryDescriptor) throws KAON2Exception {
        super(interruptFlag,input,pool,child,inputVariables,outputVariables,queryDescriptor);
        this.hook=hook;
    }
    
    // ----------------------------------------------------------------------------------    
    // ResultIterator interface 
    // ----------------------------------------------------------------------------------
    
    @Override
    public void close() throws KAON2Exception {
        // The hook runs before super.close so it can still read the row, getSql and the row index;
        // super.close then clears them and releases the JDBC resources.
        hook.beforeClose(this);
        super.close();
    }

    @Override
    public void open() throws KAON2Exception {
        // The hook is called only after the superclass has executed the query and fetched the
        // first row, so it sees the cursor as it stands after opening.
        super.open();
        hook.afterOpen(this);
    }

    @Override
    public void next() throws KAON2Exception {
        // The hook is called after the next row has been fetched into the row buffer.
        super.next();
        hook.afterNext(this);
    }
}
