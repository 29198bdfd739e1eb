/*
 * Checks answer controls on one query: counting tuples, distinct, sorting by column, and offset
 * and limit applied after the sort.
 */
package com.galvaro.reasoner;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.galvaro.internalapi.reasoner.IOntoBrokerQuery;

/**
 * Limit, offset, distinct and sorting of answers; the number of tuples.
 */
public class AnswerControlsTest extends ReasonerTestBase {
    @Test
    public void limitOffsetDistinctSort() throws Exception {
        load("price(p1,shop1,30). price(p2,shop1,10). price(p3,shop2,20). price(p4,shop2,10).");
        IOntoBrokerQuery query = (IOntoBrokerQuery) reasoner().createQuery(body("?- price(?P,?S,?C)."), vars("S"));
        query.open();
        // Four tuples come back when projecting only S, because duplicates are kept until distinct
        // is set: shop1 and shop2 each appear twice.
        assertEquals(4, query.getNumberOfTuples());
        query.close();

        query.setDistinct(true);
        query.sortResults(new int[] { 0 });
        assertEquals(Arrays.asList("shop1", "shop2"), answers(query));

        query = (IOntoBrokerQuery) reasoner().createQuery(body("?- price(?P,?S,?C)."), vars("P", "C"));
        // Sorting uses the projected columns, C first and then P, so the two rows priced 10 are
        // ordered p2 before p4.
        query.sortResults(new int[] { 1, 0 });
        assertEquals(Arrays.asList("p2,10", "p4,10", "p3,20", "p1,30"), answers(query));
        // Offset 1 skips p2 and limit 2 keeps p4 and p3. getNumberOfTuples also reports 2, so the
        // count is taken after both apply.
        query.setOffset(1);
        query.setLimit(2);
        query.open();
        assertEquals(2, query.getNumberOfTuples());
        query.close();
        assertEquals(Arrays.asList("p4,10", "p3,20"), answers(query));
    }
}
