/*
 * Collects conditions locally and contacts the server only when a result is asked for. Each
 * terminal method builds a TRequest from the axiom class name, the conditions so far and an index
 * range. It then either counts on the server or opens a server cursor whose pages a PagedCursor
 * reads. Conditions accumulate and are never cleared, so the request can be run repeatedly, and
 * every condition added so far goes into every later run.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TCondition;
import com.galvaro.collab.transport.collab.TRequest;
import com.galvaro.collab.transport.collab.TSingleValueCondition;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;

/**
 * A request for the axioms of a remote ontology; the server selects them and sends them in pages.
 *
 * @param <T> the type of the requested axioms
 */
class RemoteRequest<T> extends AbstractOntologyClient<T> implements Request<T> {
	private final Class<T> axiomType;
	/**
	 * Order of addition is kept when the conditions are sent.
	 */
	private final List<TCondition> conditions = new ArrayList<TCondition>();

	RemoteRequest(ClientContext context, Class<T> axiomType) {
		super(context);
		this.axiomType = axiomType;
	}

	public Request<T> setCondition(String condition, Object value) {
		conditions.add(new TSingleValueCondition(condition, value));
		return this;
	}

	public Request<T> setCondition(String condition, int position, Object value) {
		// The position is encoded in the condition name; for example, ("p", 2, v) becomes
		// condition "p[2]".
		conditions.add(new TSingleValueCondition(condition + '[' + position + ']', value));
		return this;
	}

	/**
	 * Every caller except get(int, int) passes the range 0 to -1; allOntologies is true only from
	 * getAll.
	 */
	private TRequest request(boolean allOntologies, int fromIndex, int toIndex) {
		return new TRequest(axiomType.getName(), conditions.toArray(new TCondition[conditions.size()]), null, allOntologies,
				fromIndex, toIndex);
	}

	public int size() throws KAON2Exception {
		return source.countAxioms(session, request(false, 0, -1));
	}

	public Set<T> get() throws KAON2Exception {
		return collect(request(false, 0, -1));
	}

	public Set<T> get(int startIndex, int endIndex) throws KAON2Exception {
		return collect(request(false, startIndex, endIndex));
	}

	public Set<T> getAll() throws KAON2Exception {
		return collect(request(true, 0, -1));
	}

	public Cursor<T> openCursor() throws KAON2Exception {
		// The caller owns the cursor and must close it.
		return new PagedCursor<T>(this, source.openCursor(session, request(false, 0, -1)));
	}

	private Set<T> collect(TRequest request) throws KAON2Exception {
		Set<T> result = new LinkedHashSet<T>();
		// Duplicates collapse in the LinkedHashSet while the server's order is kept; the finally
		// block closes the cursor even when reading fails.
		Cursor<T> cursor = new PagedCursor<T>(this, source.openCursor(session, request));
		try {
			while (cursor.hasNext())
				result.add(cursor.next());
		} finally {
			cursor.close();
		}
		return result;
	}
}
