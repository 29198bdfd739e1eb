package com.galvaro.internalapi.reasoner;

import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.reasoner.Query;

/**
 * A query with the answer controls: limit, offset, duplicates, order, number of answers and interruption.
 * The controls are set before {@link #open()}.
 */
public interface IOntoBrokerQuery extends Query {
    void setLimit(int limit) throws KAON2Exception;
    void setOffset(int offset) throws KAON2Exception;
    void setDistinct(boolean distinct) throws KAON2Exception;
    /** Orders the answers by the given columns (first column first). */
    void sortResults(int[] positions) throws KAON2Exception;
    /** Orders the answers by the given columns, each compared by its comparator (<code>null</code>: natural order). */
    void sortResults(int[] positions, Comparator<Term>[] comparators) throws KAON2Exception;
    void doNotSortResults() throws KAON2Exception;
    /** @return the number of answers of the open query (after offset and limit) */
    int getNumberOfTuples() throws KAON2Exception;
    /** Stops a running evaluation; it ends with an {@link InterruptedException}. */
    void interrupt() throws KAON2Exception;
}
