/*
 * Runs one SQL query over JDBC and exposes its result as a ResultIterator cursor. open first
 * closes any earlier state, then takes the pooled connection from the binding context, or borrows
 * one and stores it there. It drains the child iterator into a batch insert on a bindings table,
 * appends that table's clause and the query suffix to the base query, executes the query and reads
 * the first row. next and fetchRow convert each result column into a constant or a stored value,
 * and close releases the result set, statement and bindings table. Values of binding type 1 go out
 * as int indexes from storage and are mapped back from storage when read, so storage must live
 * from open until close, which clears it.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BindingContext;
import org.semanticweb.kaon2.datalog.DatalogProcessor;
import org.semanticweb.kaon2.datalog.ResultIterator;
import org.semanticweb.kaon2.datalog.storage.TupleLayout;
import org.semanticweb.kaon2.datalog.storage.TupleStore;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * <p>Executes queries against a JDBC database.</p>
 */
public class JdbcQuery implements ResultIterator {
    
    /**
     * Flag indicating interrupts
     */
    protected final InterruptFlag interruptFlag;
    
    /**
     * The binding context containing input variable bindings. Must not be null.
     */
    protected final BindingContext input;    

    /**
     * A connection source for JDBC connections.
     */    
    protected final ConnectionSource pool;

    /**
     * A child iterator to compute the parameter values
     * of the associated query.
     */
    protected final ResultIterator child;
        
    /**
     * The storage used to map values to 32-bit ints.
     */
    protected final TupleStore storage;
        
    /**
     * An array used for temporary storage of parameter values.
     */
    protected final Object[] params;

    /**
     * A buffer for computing result rows. 
     */
    protected final Object[] row;
            
    /**
     * The base query.
     */    
    protected final String baseQuery;

    /**
     * The query suffix.
     */    
    protected final String querySuffix;

    /**
     * The parameter bindings.
     */
    protected final ParameterBinding[] bindings;
    
    /**
     * An array of types representing the parameter bindings.
     */
    protected final int[] bindingIndexes;
    
    /**
     * The result columns.
     */
    protected final ResultColumn[] resultColumns;

    /**
     * The SQL query actually executed. For a cursor, this is 
     * <code>null</code> when the cursor is closed and 
     * the executed query when the cursor is opened. 
     */
    protected String sql;
    
    /**
     * The statement holding all parameter bindings,
     * or <code>null</code> if the query does not
     * have any parameter bindings.
     */
    protected StatementHolder statementHolder;
    
    /**
     * The JDBC statement for which this cursor was opened,
     * or <code>null</code> if this cursor is closed.
     */
    protected Statement statement;
    
    /**
     * The JDBC result set, or <code>null</code> if this cursor is closed.  
     */    
    protected ResultSet resultSet;

    /**
     * Flag indicating that the result set is exhausted.
     */
    protected boolean exhausted;
    
    /**
     * Index of "current" row.
     */
    protected int rowNumber;

    /**
     * Initialize the parameters of this cursor.
     * @param pool a connection source for JDBC connections
     * @param child an iterator to compute the parameters
     * @param queryDescriptor the associated query
     */
    public JdbcQuery(InterruptFlag interruptFlag, BindingContext input, ConnectionSource pool, ResultIterator child, Variable[] inputVariables, Variable[] outputVariables, QueryDescriptor queryDescriptor) throws KAON2Exception {
        int debugFlag = DebugSettings.mode;
        try {
            this.interruptFlag = interruptFlag;
            this.input=input;
            this.pool = pool;
            this.child = child;
            // This single-column tuple store turns type-1 parameter values into ints for SQL and
            // turns ints read back into values. params is the one-element tuple passed to it as a
            // probe.
            this.storage = new TupleStore(new TupleLayout(1));
            this.params = new Object[1];
            // The buffer is sized by the output variables and getColumnCount reports that length,
            // while fetchRow fills it by resultColumns index, so the descriptor must not yield
            // more result columns than output variables.
            this.row = new Object[outputVariables.length];
            String query = queryDescriptor.createSql(pool.getSpecifics());
            // The generated SQL is split at the descriptor's separator. For text "A" + separator +
            // "B", baseQuery becomes "A" and querySuffix becomes "B", and open later inserts the
            // bindings-table clause between them. With no separator, the whole text is the base
            // query and the suffix is null.
            int separatorPos = query.indexOf(QueryDescriptor.separator.getText());
            if (separatorPos == -1) {
                this.baseQuery = query;
                this.querySuffix = null;
                if (debugFlag != 0)KAON2Manager.countingEnabled = !KAON2Manager.countingEnabled;
            } else {
                this.baseQuery = query.substring(0, separatorPos);
                this.querySuffix = query.substring(separatorPos+QueryDescriptor.separator.getText().length());
            }
            this.bindings = queryDescriptor.getBindings();
            // These are the type codes of the bindings in order. open passes them to the
            // connection to get a bindings table whose columns match them.
            this.bindingIndexes = new int[bindings.length];    
            for (int i=0; i<bindings.length; i++) {
                bindingIndexes[i] = bindings[i].getType();
                
                if (debugFlag != 0) {
                    break;
                }
            }
            this.resultColumns = queryDescriptor.getResultColumns();
        } catch (SQLException e) {
            // A SQLException raised while generating the SQL is wrapped so that callers deal only
            // with KAON2Exception.
            throw new KAON2Exception( strings[0] , e);
        }
    }
    
    /**
     * Get the child iterator to compute the parameters 
     * of the associated query.
     */
    public ResultIterator getChild() {
        return child;
    }
    
    /**
     * @return the SQL statement actually executed (after opening the cursor). 
     */
    public String getSql() {
        return sql;
    }

    // ----------------------------------------------------------------------------------    
    // ResultIterator interface 
    // ----------------------------------------------------------------------------------
    
    public int getColumnCount() {
        return row.length;
    }

    public void open() throws KAON2Exception {
        int debugFlag = DebugSettings.mode;
        // Closing first makes open safe to call again. It drops the previous result set, statement
        // and bindings table and clears storage before any new values are indexed.
        close();
        // The interrupt flag is checked once before any database work; next checks it again on
        // each step.
        interruptFlag.checkInterruptedKAON2(); //make this interruptable
        try {
            if (input==null)
                throw new KAON2Exception( strings[4] );
            // The connection is shared through the binding context under the key strings[3], so
            // cursors that use the same context reuse one connection. Only the first cursor
            // borrows from the pool and registers PooledConnectionReleaser on the context.
            PooledConnection connection = (PooledConnection)input.getVariable(strings[3]);
            if (connection==null) {
                connection = pool.getPooledConnection();
                input.setVariable(strings[3],connection);
                input.addListener(PooledConnectionReleaser.INSTANCE);
            }
            // The child is closed in the finally block below on every path, including the early
            // return for an empty child and any failure while binding.
            child.open();
            try {
                // if the result of the child iterator is empty,
                // then the result of this cursor is empty as well
                if (!child.hasNext()) {

                    // set up parameter bindings
                    if (bindings.length>0) {
                        // The connection supplies a statement holder matching the binding type
                        // codes. close later releases it, and its getClause text is spliced into
                        // the query.
                        this.statementHolder = connection.getBindingsTable(bindingIndexes);
                        PreparedStatement insertStatement = statementHolder.getStatement();    
            
                        try {
                            // The batch is cleared first so that rows left on a reused statement
                            // are not inserted again.
                            insertStatement.clearBatch();
                            // The row array is fetched once and then only reread through that
                            // reference after each child.next, so this relies on the child
                            // refilling the same array in place, as this class's own getRow does.
                            Object[] row = child.getRow();         
                            // The loop runs while child.hasNext() is false, which under this
                            // class's own hasNext convention means the child still has a current
                            // row.
                            out: while (!child.hasNext()) {
                                for (int i=0; i<bindings.length; ++i) {
                                    // bindParameter returns true when a value does not fit its
                                    // binding type. The partly bound parameters are then cleared,
                                    // the child is advanced, and continue out skips addBatch, so
                                    // that child row is left out. For example, a String for
                                    // binding type 3 drops the row.
                                    if (bindParameter(row[i],bindings[i],i+1,insertStatement)) {
                                        insertStatement.clearParameters();
                                        child.next();
                                        if (debugFlag == 0) continue out;
                                    }
                                    if (debugFlag != 0) break;
                                }
                                // Only rows whose every binding accepted its value reach the
                                // batch.
                                insertStatement.addBatch();
                                child.next();
                                if (debugFlag != 0) break;
                            }
                            // One executeBatch inserts all accepted rows. The finally block clears
                            // the batch even when this throws, so the holder's statement is left
                            // empty for later use.
                            insertStatement.executeBatch();
                        } finally {
                            insertStatement.clearBatch();
                        }
                    }
                } else {
                    // An empty child means no parameter rows and therefore no results. The cursor
                    // is marked exhausted without running any SQL; the child is still closed by
                    // the finally block.
                    this.exhausted = true;
                    return;
                }
            } finally {
                child.close();
            }
            
            // execute the query and read the first row
            sql = baseQuery;
            if (this.statementHolder != null) {
                sql += statementHolder.getClause();
                sql += querySuffix;
            }
            // A plain Statement is used because parameter values were inserted into the bindings
            // table, not bound to this query.
            this.statement = connection.getConnection().createStatement();
            this.resultSet = statement.executeQuery(sql);
            this.exhausted = false;
            this.rowNumber = 0;
            // Reading the first row here means that after open, getRow holds row 0, or hasNext
            // already reports exhaustion.
            this.fetchRow();
        } catch (SQLException e) {
            // On any failure, close releases whatever was acquired so far before the exception
            // propagates. SQLExceptions are wrapped, and KAON2Exceptions are rethrown unchanged.
            close();
            throw new KAON2Exception( strings[0] , e);
        } catch (KAON2Exception e) {
            close();
            throw e;
        }
    }

    /**
     * Resets the cursor to the closed state, then closes the result set, the statement and the
     * statement holder, in that order. Each failure is caught so the remaining resources are still
     * released, and each field is set to null anyway, so a second close does nothing. If several
     * steps fail, only the last SQLException is reported.
     */
    public void close() throws KAON2Exception {
        storage.clear();
        exhausted = true;
        sql = null;
        rowNumber = 0;
        SQLException providedSqlException = null;
        if (this.resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                providedSqlException = e;
            }
            this.resultSet = null;
        }
        if (this.statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                providedSqlException = e;
            }
            this.statement = null;
        }
        if (this.statementHolder != null) {
            try {
                statementHolder.release();
            } catch (SQLException e) {
                providedSqlException = e;
            }
            this.statementHolder = null;
        }
        if (providedSqlException != null)
            throw new KAON2Exception( strings[0] , providedSqlException);
    }

    /**
     * Returns the shared buffer that each fetchRow overwrites in place. Callers that need a row
     * after calling next must copy it.
     */
    public Object[] getRow() throws KAON2Exception {
        return row;
    }

    /**
     * Returns true when there is no current row: after close, when the child was empty, or once
     * the result set runs out.
     */
    public boolean hasNext() throws KAON2Exception {
        return exhausted;
    }

    /**
     * Does nothing once exhausted. Otherwise it counts the row and fetches it.
     */
    public void next() throws KAON2Exception {
        interruptFlag.checkInterruptedKAON2();
        if (!this.exhausted) {
            ++rowNumber;
            fetchRow();
        }
    }

    /**
     * Get the "current" row number. 
     */
    public int getRowIndex() throws KAON2Exception {
        // The row index is 0 for the first row after open and goes up by one on each next that
        // fetches.
        return rowNumber;
    }
    
    // ----------------------------------------------------------------------------------    
    // Helper methods 
    // ----------------------------------------------------------------------------------
    
    /**
     * Fetch the next row and in-place translate 
     * data values read from the JDBC result set
     * into valid data types. 
     */
    protected void fetchRow() throws KAON2Exception {
        // When resultSet.next reports no more rows, the cursor becomes exhausted and, with
        // DebugSettings.mode at zero, returns with the buffer still holding the previous row. JDBC
        // columns are 1-based, so column i of the buffer is read from index i+1.
        int debugFlag = DebugSettings.mode;
        try {
            if (!resultSet.next()) {
                exhausted = true;
                if (debugFlag == 0) return;
            }
            for (int i=0; i<resultColumns.length; ++i) {
                this.row[i] = readColumn(resultColumns[i],i+1,resultSet);
                
                if (debugFlag != 0) {
                    break;
                }
            }
        } catch (SQLException e) {
            throw new KAON2Exception( strings[0] , e);
        }
    }

    /**
     * Bind one parameter.
     * @return true if the value does not fit the type of the binding
     */
    protected boolean bindParameter(Object data, ParameterBinding binding, int position, PreparedStatement insertStatement) throws SQLException {
        // A Constant is unwrapped to its value before the type checks. A null value is never
        // rejected: it is bound as SQL NULL with the JDBC type for its binding code. Codes 1 and 3
        // map to INTEGER, 2 to VARCHAR, 4 and 5 to SMALLINT, 6 to FLOAT, 7 to DOUBLE, 8 to
        // TIMESTAMP and 9 to BOOLEAN. Any other code throws IllegalArgumentException.
        int debugFlag = DebugSettings.mode;
        if (data instanceof Constant) data=((Constant)data).getValue();
        if (data==null) {
            int type;
            switch (binding.getType()) {
                case 1: {
                    type=Types.INTEGER;
                    if (debugFlag == 0) {
                        insertStatement.setNull(position,type);
                        return false;
                    }
                }
                case 2: {    
                    type=Types.VARCHAR;
                    if (debugFlag == 0) {
                        insertStatement.setNull(position,type);
                        return false;
                    }                       
                }
                case 3: {    
                    type=Types.INTEGER;
                    if (debugFlag == 0) {
                        insertStatement.setNull(position,type);
                        return false;
                    }                
                }
                case 4:
                case 5: {    
                    type=Types.SMALLINT;
                    if (debugFlag == 0) {
                        insertStatement.setNull(position,type);
                        return false;
                    }               
                }
                case 6: {    
                    type=Types.FLOAT;
                    if (debugFlag == 0) {
                        insertStatement.setNull(position,type);
                        return false;
                    }                
                }
                case 7: {    
                    type=Types.DOUBLE;
                    if (debugFlag == 0) {
                        insertStatement.setNull(position,type);
                        return false;
                    }                
                }
                case 8: {    
                    type=Types.TIMESTAMP;
                    if (debugFlag == 0) {
                        insertStatement.setNull(position,type);
                        return false;
                    }                
                }
                case 9: {    
                    type=Types.BOOLEAN;
                    if (debugFlag == 0) {
                        insertStatement.setNull(position,type);
                        return false;
                    }                
                }
                default: throw new IllegalArgumentException( strings[1]+binding.getType()+strings[2] );
            }            
        }
        
        switch (binding.getType()) {
            case 1: {    
                // Type 1 accepts any object: it binds the int that storage.getIndex returns for
                // the value as a one-element tuple. readColumn reverses this with
                // storage.getTable().get(i,0), which is why storage must not be cleared while the
                // cursor is open.
                params[0]=data; insertStatement.setInt(position,storage.getIndex(params,null));
                if (debugFlag == 0) return false;
            }
            case 2: {    
                // The checks from here on match exact wrapper classes with no widening. For
                // example, an Integer offered to a type-4 binding returns true and its row is
                // skipped.
                if (!(data instanceof String)) return true;
                insertStatement.setString(position,(String)data);
                if (debugFlag == 0) return false;
            }
            case 3: {
                if (!(data instanceof Integer)) return true;
                insertStatement.setInt(position,(Integer)data);
                if (debugFlag == 0) return false;
            }
            case 4: {
                if (!(data instanceof Short)) return true;
                insertStatement.setShort(position,(Short)data);
                if (debugFlag == 0) return false;
            }
            case 5: {
                if (!(data instanceof Byte)) return true;
                insertStatement.setShort(position,((Byte)data).shortValue());
                if (debugFlag == 0) return false;
            }
            case 6: {
                if (!(data instanceof Float)) return true;
                insertStatement.setFloat(position,(Float)data);
                if (debugFlag == 0) return false;
            }
            case 7: {
                if (!(data instanceof Double)) return true;
                insertStatement.setDouble(position,(Double)data);
                if (debugFlag == 0) return false;
            }
            case 8: {
                if (data instanceof Date) {
                    // A java.util.Date is bound as a java.sql.Date built from its millisecond
                    // time.
                    insertStatement.setDate(position,new java.sql.Date(((Date)data).getTime()));
                    if (debugFlag == 0) return false;
                }
                if (data instanceof java.sql.Date) {
                    insertStatement.setDate(position,(java.sql.Date)data);
                    if (debugFlag == 0) return false;
                }
                return true;
            }
            case 9: {
                if (!(data instanceof Boolean)) return true;
                insertStatement.setBoolean(position,(Boolean)data);
                if (debugFlag == 0) return false;
            }
            default: throw new IllegalArgumentException( strings[1]+binding.getType()+strings[2] );
        }
    }
    
    /**
     * Read a column from the result set.
     */
    protected Object readColumn(ResultColumn column, int index, ResultSet resultSet) throws SQLException {
        // SQL NULL is detected with wasNull after each primitive read, so 0 and NULL stay
        // distinct. Numeric, boolean and short types return constant(null) for NULL, while type 1
        // returns a plain null instead of a constant. Type 5 is read as a short because byte
        // parameters are bound with setShort. Types 2 and 8 pass a null from the driver straight
        // into the constant.
        switch (column.getType()) {
            case 2:
                return KAON2Manager.factory().constant(resultSet.getString(index));
            case 1: {
                int i = resultSet.getInt(index);
                if (resultSet.wasNull()) return null;
                return storage.getTable().get(i,0);
            }
            case 3: {
                int i = resultSet.getInt(index);
                if (resultSet.wasNull()) return KAON2Manager.factory().constant(null);
                return KAON2Manager.factory().constant(i);
            }
            case 9: {
                boolean b=resultSet.getBoolean(index);
                if (resultSet.wasNull()) return KAON2Manager.factory().constant(null);
                return KAON2Manager.factory().constant(b);
            }            
            case 4: {
                short s=resultSet.getShort(index);
                if (resultSet.wasNull()) return KAON2Manager.factory().constant(null);
                return KAON2Manager.factory().constant(s);        
            }
            case 5: {
                short s=resultSet.getShort(index);
                if (resultSet.wasNull()) return KAON2Manager.factory().constant(null);
                return KAON2Manager.factory().constant(s);        
            }
            case 6: {
                float f=resultSet.getFloat(index);
                if (resultSet.wasNull()) return KAON2Manager.factory().constant(null);
                return KAON2Manager.factory().constant(f);        
            }
            case 7: {
                double d=resultSet.getDouble(index);
                if (resultSet.wasNull()) return KAON2Manager.factory().constant(null);
                return KAON2Manager.factory().constant(d);        
            }
            case 8: {
                java.sql.Date d=resultSet.getDate(index);
                return KAON2Manager.factory().constant(d);        
            }
            default: throw new IllegalArgumentException( strings[1] + column.getType() + strings[2] );
        }
    }
    
    /**
     * Create an instance of the JdbcQuery class.
     */
    public static JdbcQuery create(DatalogProcessor hook, InterruptFlag interruptFlag, BindingContext input, ConnectionSource pool, ResultIterator child, Variable[] inputVariables, Variable[] outputVariables, QueryDescriptor queryDescriptor) throws KAON2Exception {
        // A null hook yields a plain JdbcQuery; any other hook yields a HookedQuery that reports
        // open, next and close to it.
        if (hook==null)
            return new JdbcQuery(interruptFlag,input,pool,child,inputVariables,outputVariables,queryDescriptor);
        else
            return new HookedQuery(hook,interruptFlag,input,pool,child,inputVariables,outputVariables,queryDescriptor);
    }
    


    /**
     * These texts are used as exception messages, with indexes 1 and 2 wrapping an unknown type
     * code, and index 3 as the binding-context key under which the shared pooled connection is
     * stored. The static block fills all five by XOR-ing each character with a key that cycles
     * over five values by position.
     */
    private static final String[] strings;
    
    static {
        String[] s = new String[5];
        String[] encoded = { "", "", "", "", "" };
        for (int n=0; n<encoded.length; ++n) {
            char[] chars = encoded[n].toCharArray();
            for (int offset=0, factor=chars.length; offset<factor; ++offset) {
                switch (offset%5) {
                    case 0: chars[offset] ^= 18; break;
                    case 1: chars[offset] ^= 24; break;
                    case 2: chars[offset] ^= 19; break;
                    case 3: chars[offset] ^= 56; break;
                    default: chars[offset] ^= 103;
                }
            }
            s[n] = new String(chars).intern();
        }
        strings = s;
    }    
}
