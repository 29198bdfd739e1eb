package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Interface for the result of a datalog inference.
 * A result set may contain duplicate elements. Note that in case the result set
 * is not closed, any of the other methods may throw an exception.
 *
 * @see org.semanticweb.kaon2.api.reasoner.QueryResult
 */
public interface ResultIterator {
    /**
     * Return the number of columns. If the result set has not yet been opened,
     * getColumnCount may open this result set.
     * 
     * @return the number of columns
     */
    public int getColumnCount();


    /**
     * Open the result set. Some underlying imlpementation need some resources
     * which are preinitialized. All of these resources need to be closed at
     * the end.
     *
     * @throws KAON2Exception
     */
    public void open() throws KAON2Exception;

    /**
     * Close the result set, i.e. release all resources associated with this result set.
     * 
     * @throws KAON2Exception
     */
    public void close() throws KAON2Exception;

    /**
     * Return the current row.
     *
     * @return current row, <code>null</code> if there is no current row
     */
    public Object[] getRow() throws KAON2Exception;
    

    /**
     * Check whether there is a next row.
     *
     * @return <code>true</code> if there is a new row
     */
    public boolean hasNext() throws KAON2Exception;

    /**
     * Move to the next row. Before the first call of <code>next</code>
     * there is no current row.
     *
     * @throws KAON2Exception
     */
    public void next() throws KAON2Exception;

    /**
     * Return the current row index.
     *
     * @return current row index
     */
    public int getRowIndex() throws KAON2Exception;
}
