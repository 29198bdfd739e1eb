package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

/**
 * One page of the data of a server cursor. The page holds the elements at the positions <code>start</code>
 * (inclusive) to <code>end</code> (exclusive) of the cursor; <code>hasMore</code> tells whether the server has
 * elements after them. The elements of a query page are <code>TTerm[]</code> tuples.
 */
public class TDataPage implements Transportable {

	private static final long serialVersionUID = -4461750457716373236L;

	private final Long _cursorId;

	private final int _start;

	private final int _end;

	private final boolean _hasMore;

	private final Object[] _data;

	private final long _queryKey;

	private final long _ticket;

	public TDataPage(final Long cursorId, final int start, final int end, final boolean hasMore, final Object[] data, final long queryKey,
			final long ticket) {
		_cursorId = cursorId;
		_start = start;
		_end = end;
		_hasMore = hasMore;
		_data = data;
		_queryKey = queryKey;
		_ticket = ticket;
	}

	public Long getCursorId() {
		return _cursorId;
	}

	public int getStart() {
		return _start;
	}

	public int getEnd() {
		return _end;
	}

	public boolean hasMore() {
		return _hasMore;
	}

	public Object[] getData() {
		return _data;
	}

	public long getQueryKey() {
		return _queryKey;
	}

	public long getTicket() {
		return _ticket;
	}

}
