/*
 * Declares the remote handle for a query that runs on the server. A query handle comes from
 * RMIReasoner.createQuery, is set up with distinctness, sorting, limit and offset, then opened,
 * read in windows of tuples, and closed. dispose ends the handle itself. interrupt stops a running
 * open, executeStoreResults or getNextWindow.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import com.galvaro.extensionalDB.basics.TupleTable;

/**
 * Remote interface for Query objects
 *
 */
public interface RMIQuery extends Remote {
    public void dispose() throws RemoteException;
    
	public Formula getQueryFormula() throws RemoteException;
	public Variable[] getDistinguishedVariables() throws RemoteException;
	public FactFormula[] getConstructPattern() throws RemoteException;
	public OntologyChangeEvent[] getTemporaryChanges() throws RemoteException;

	/**
	 * Stores the results under the given temporary table name on the server instead of sending
	 * tuples back.
	 */
	public void executeStoreResults(String tempTableName) throws KAON2Exception, InterruptedException, RemoteException;
	public void interrupt() throws KAON2Exception, RemoteException;
	public void setDistinct(boolean distinct) throws KAON2Exception, RemoteException;
	/**
	 * Comparators are arguments of an RMI call, so each one must be serializable to reach the
	 * server.
	 */
	public void sortResults(int[] sortAttributes, Comparator<Term>[] comparators) throws KAON2Exception, RemoteException;
	public void sortResults(int[] sortAttributes) throws KAON2Exception, RemoteException;
	public void doNotSortResults() throws KAON2Exception, RemoteException;
	public void setLimit(int limit) throws KAON2Exception, RemoteException;
	public void setOffset(int offset) throws KAON2Exception, RemoteException;
	/**
	 * Like executeStoreResults and getNextWindow, open also declares InterruptedException, so
	 * callers must handle an interrupted wait.
	 */
	public void open() throws KAON2Exception, InterruptedException, RemoteException;
	public int getNumberOfTuples() throws KAON2Exception, RemoteException;
	public void close() throws KAON2Exception, RemoteException;
	public TupleTable getNextWindow(int size) throws KAON2Exception, InterruptedException, RemoteException;

}
