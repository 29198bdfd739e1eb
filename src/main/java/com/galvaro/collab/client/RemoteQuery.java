/*
 * Runs a query on the server and pages through its results on the client. The three constructors
 * cover a formula with distinguished variables and an optional construct pattern, a stored query
 * definition, or a single predicate. Limit, offset, distinctness and sorting may be set only
 * before open; open sends them as query parameters, stores the server cursor, key and ticket, and
 * moves to the first tuple. Each next call then fills the shared tuple buffer from the current
 * page or fetches the following page, and close or dispose release the server cursor.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TDataPage;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.TQueryAnnotations;
import com.galvaro.collab.transport.collab.TQueryParams;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TPredicate;
import com.galvaro.collab.transport.logic.TQueryDefinition;
import com.galvaro.collab.transport.logic.TTerm;
import com.galvaro.collab.transport.logic.TVariable;
import com.galvaro.internalapi.reasoner.IOntoBrokerQuery;
import org.semanticweb.kaon2.util.Cast;

import java.util.Comparator;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * Represents a query against a remote ontology.
 * <p/>
 * RemoteQuery is basically a straightforward delegator. It passes (most) calls to the remote server side.
 * During open the first data page is loaded automatically, all subsequent pages are loaded lazily as the
 * {@link RemoteQuery#next()} method is called.
 */
public class RemoteQuery extends AbstractOntologyClient implements IOntoBrokerQuery {
	
	private final LocalReasoner reasoner;

	private final TFormula queryFormula;
	private final TFactFormula[] constructPattern;
	private final TVariable[] distinguishedVariables;
	private final TOntologyChangeData[] temporaryChanges;
	private final TQueryDefinition queryDefinition;
	private final TPredicate predicate;
	private final TQueryAnnotations annotations;
	private final Term[] tupleValues;

	/**
	 * Null until open succeeds and again after close; assertOpen and assertNotOpen test this field
	 * to tell the two states apart.
	 */
	private TDataPage currentPage;
	/**
	 * Server-side cursor handle; dispose sets it to null so the server is asked to dispose it at
	 * most once.
	 */
	private Long cursorId;
	/**
	 * Counts next calls since open; page start and end use the same numbering, so position minus
	 * start indexes the current page.
	 */
	private int position;

	private int limit = -1;
	private int offset = 0;
	private boolean distinct = true;
	private int[] sortPositions;
	private Comparator<Term>[] comparators;
	private long queryKey = -1;
	private long ticket = -1;

	RemoteQuery(ClientSession session, LocalReasoner reasoner, TFormula queryFormula, TFactFormula[] constructPattern, TVariable[] distinguishedVariables, TOntologyChangeData[] temporaryChanges, TQueryParams qp, TQueryAnnotations annotations) {
		super(session);
		this.reasoner = reasoner;
		this.queryFormula = queryFormula;
		this.constructPattern = constructPattern;
		this.distinguishedVariables = distinguishedVariables;
		this.temporaryChanges = temporaryChanges;
		this.queryDefinition = null;
		this.predicate = null;
		this.annotations = annotations;
		this.tupleValues = new Term[distinguishedVariables != null ? distinguishedVariables.length : 0];
		// Without query parameters the field defaults stay: limit -1, offset 0, distinct true and
		// no sorting.
		if (qp != null) {
			this.distinct = qp.isDistinct();
			this.limit = qp.getLimit();
			this.offset = qp.getOffset();
			this.sortPositions = qp.getSortedPositions();
			this.comparators = (Comparator<Term>[]) Cast.cast(marshaller.unmarshall(qp.getCompData()));
		}
	}

	public RemoteQuery(ClientSession session, LocalReasoner reasoner, TQueryDefinition queryDefinition,
	                   TOntologyChangeData[] temporaryChanges) {
		super(session);
		this.reasoner = reasoner;
		this.queryFormula = null;
		this.constructPattern = null;
		this.distinguishedVariables = null;
		this.temporaryChanges = temporaryChanges;
		this.queryDefinition = queryDefinition;
		this.predicate = null;
		this.annotations = null;
		this.tupleValues = new Term[queryDefinition.getDistinguishedVariables() != null ?
				queryDefinition.getNumberOfDistinguishedVariables() : 0];
	}

	public RemoteQuery(ClientSession session, LocalReasoner reasoner, TPredicate predicate) {
		super(session);
		this.reasoner = reasoner;
		this.queryFormula = null;
		this.constructPattern = null;
		this.distinguishedVariables = null;
		this.temporaryChanges = null;
		this.queryDefinition = null;
		this.predicate = predicate;
		this.annotations = null;
		this.tupleValues = new Term[predicate.getArity() + 1];
	}

	/**
	 * While the server reports more pages this is false; on the last page it becomes true once
	 * position passes the page end. Example: last page start 0, end 3; after four next calls
	 * position is 4, and 4 > 3 gives true.
	 */
	public boolean afterLast() throws KAON2Exception {
		assertOpen();
		if (currentPage.hasMore()) {
			return false;
		} else {
			return position > currentPage.getEnd();
		}
	}

	private void assertNotOpen() {
		if (currentPage != null) throw new IllegalStateException(errorMessages[0]);
	}

	private void assertOpen() throws KAON2Exception {
		if (currentPage == null) throw new KAON2Exception(errorMessages[1]);
	}

	/**
	 * The server is asked to close only a query that was opened; the finally block clears the page
	 * and disposes the cursor even when that remote close throws.
	 */
	public void close() throws KAON2Exception {
		try {
			if (currentPage != null && cursorId != null && source != null) {
				source.closeQuery(session, cursorId);
			}
		} finally {
			currentPage = null;
			dispose();
		}

	}

	/**
	 * A query that is never closed still has its server cursor disposed when it is garbage
	 * collected.
	 */
	@Override
	protected void finalize() {
		dispose();
	}

	/**
	 * Clearing cursorId in finally makes repeat calls, such as close followed by finalize, send
	 * nothing further, even if the first remote dispose failed.
	 */
	public void dispose() {
		if (cursorId != null && source != null) {
			try {
				source.disposeQuery(session, cursorId);
			} finally {
				cursorId = null;
			}
		}
	}

	public void doNotSortResults() throws KAON2Exception {
		assertNotOpen();
		sortResults(null, null);
	}

	public void executeStoreResults(Ontology ontology) throws KAON2Exception, InterruptedException {
		assertOpen();
		source.executeStoreResults(session, cursorId, ontology.getOntologyURI());
	}

	public FactFormula[] getConstructPattern() {
		return constructPattern;
	}

	public Variable[] getDistinguishedVariables() {
		return distinguishedVariables;
	}

	/**
	 * The count comes from the server for the open cursor, not from the pages loaded so far.
	 */
	public int getNumberOfTuples() throws KAON2Exception {
		assertOpen();
		return source.getNumberOfTuples(session, cursorId);
	}

	public Formula getQueryFormula() {
		return queryFormula;
	}

	public Reasoner getReasoner() {
		return reasoner;
	}

	/**
	 * The stored transport changes are unmarshalled on every call, giving a new array each time,
	 * or null when the marshaller returns null.
	 */
	public OntologyChangeEvent[] getTemporaryChanges() {
		List<OntologyChangeEvent> ocl = marshaller.unmarshall(temporaryChanges);
		if (ocl != null) {
			return ocl.toArray(new OntologyChangeEvent[ocl.size()]);
		} else {
			return null;
		}
	}

	public void interrupt() throws KAON2Exception {
		source.interruptQuery(session, cursorId);
	}

	/**
	 * Moves to the next tuple and copies it into the shared tuple buffer. A row inside the current
	 * page is read at index position minus page start; otherwise, when the server has more, the
	 * next page is fetched and its first row read. When no row remains, position still advances so
	 * that afterLast turns true, and the buffer keeps the previous tuple.
	 */
	public void next() throws KAON2Exception, InterruptedException {
		assertOpen();
		int current;
		fetch: {
			if (position < currentPage.getEnd()) {
				// Get value from current page
				current = position - currentPage.getStart();
				// Only while ControlFlags.flag is zero does an in-page row skip the page load
				// below.
				if (ControlFlags.flag == 0) break fetch;
			}
			// Try load new data page
			if (!currentPage.hasMore()) {
				position++;
				return;
			}
			currentPage = source.getNextDataPage(session, cursorId);
			current = 0;
			// A fetched page with no rows and no further pages ends the results just like running
			// off the last page.
			if (!currentPage.hasMore() && currentPage.getEnd() == currentPage.getStart()) {
				// No more data
				position++;
				return;
			}
		}

		TTerm[] tupleData = (TTerm[]) currentPage.getData()[current];

		// Values are unmarshalled in place into tupleValues, so callers holding the array from
		// tupleBuffer see each new tuple overwrite the last.
		for (int i = 0; i < tupleData.length; i++) {
			tupleValues[i] = marshaller.unmarshall(tupleData[i]);
			if (ControlFlags.flag != 0) break;
		}
		position++;
	}

	/**
	 * Sort comparators are marshalled and combined with limit, offset, distinct and sort positions
	 * into the parameters sent with the open request.
	 */
	public void open() throws KAON2Exception, InterruptedException {

		TComparatorData[] cdata = marshaller.marshall(comparators);
		TQueryParams qp = new TQueryParams(limit, offset, distinct, sortPositions, cdata);

		openQuery: {
			// A query definition takes precedence, then a predicate, and only when neither is set
			// is the formula form used.
			if (queryDefinition != null) {
				currentPage = source.openQuery(session, reasoner.getReasonerHandle(), queryDefinition, temporaryChanges, qp);
				if (ControlFlags.flag == 0) break openQuery;
			}
			if (predicate != null) {
				currentPage = source.openQuery(session, reasoner.getReasonerHandle(), predicate, qp);
				if (ControlFlags.flag == 0) break openQuery;
			}
			//open query formula
			currentPage = source.openQuery(session, reasoner.getReasonerHandle(), queryFormula, distinguishedVariables,
					constructPattern, temporaryChanges, qp, this.annotations);
		}
		cursorId = currentPage.getCursorId();
		queryKey = currentPage.getQueryKey();
		ticket = currentPage.getTicket();
		// The first row is read right away, so after open tupleBuffer already holds the first
		// tuple unless the result is empty.
		if (!afterLast()) {
			next();
		}
	}

	public void setDistinct(boolean d) throws KAON2Exception {
		assertNotOpen();
		this.distinct = d;
	}

	public void setLimit(int l) throws KAON2Exception {
		assertNotOpen();
		this.limit = l;
	}

	public void setOffset(int o) throws KAON2Exception {
		assertNotOpen();
		this.offset = o;
	}

	/**
	 * Positions given without comparators drop any comparators set earlier.
	 */
	public void sortResults(int[] positions) throws KAON2Exception {
		assertNotOpen();
		this.sortPositions = positions;
		this.comparators = null;
	}

	public void sortResults(int[] positions, Comparator<Term>[] comparators) throws KAON2Exception {
		assertNotOpen();
		this.sortPositions = positions;
		this.comparators = comparators;
	}

	public Term[] tupleBuffer() throws KAON2Exception {
		return tupleValues;
	}

	public long getQueryKey() {
		return queryKey;
	}

	public long getTicket() {
		return ticket;
	}

	public Rule[] getTransformedQueryFormula() {
		throw new UnsupportedOperationException();
	}

	public void setTicket(long ticket) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Messages for assertNotOpen (entry 0) and assertOpen (entry 1), built once when the class
	 * loads.
	 */
	private static final String[] errorMessages;
	static {
		// Each entry is XOR-decoded with a repeating five-value key
		String[] encoded = { "", "" };
		String[] tmp = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 79;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			tmp[index] = new String(chars).intern();
		}
		errorMessages = tmp;
	}


	public int getLimit() throws KAON2Exception {
		return limit;
	}

	public int getOffset() throws KAON2Exception {
		return offset;
	}

	public int[] getSortResults() throws KAON2Exception {
		return sortPositions;
	}

	public boolean isDistinct() throws KAON2Exception {
		return distinct;
	}

	/**
	 * True after doNotSortResults or when no sort positions were ever given.
	 */
	public boolean isNotSortResults() throws KAON2Exception {
		return sortPositions == null;
	}

	public Comparator<Term>[] getSortComparators() throws KAON2Exception {
		return comparators;
	}

}
