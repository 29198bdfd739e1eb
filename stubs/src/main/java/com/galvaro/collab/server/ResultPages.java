// A stand-in for the collaboration server, which is not part of this project.
package com.galvaro.collab.server;

import com.galvaro.collab.transport.collab.TDataPage;

import java.util.List;

/**
 * The rows of a cursor or query, handed out a page at a time.
 */
class ResultPages {
    final Long id;
    final List<Object> rows;
    private final int pageSize;
    private int next;

    ResultPages(Long id, List<Object> rows, int pageSize) {
        this.id = id;
        this.rows = rows;
        this.pageSize = pageSize;
    }

    synchronized TDataPage nextPage() {
        int start = next;
        int end = Math.min(start + pageSize, rows.size());
        next = end;
        return new TDataPage(id, start, end, end < rows.size(), rows.subList(start, end).toArray(), id.longValue(), 0L);
    }
}
