/*
 * Checks that a query with a bound argument goes through the goal-directed (magic-set) evaluation
 * and still gives the same answers as a free query filtered afterwards.
 */
package com.galvaro.reasoner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A query with a bound argument goes through the magic-set rewriting and gives the same answers.
 */
public class MagicSetQueryTest extends ReasonerTestBase {
    @Test
    public void boundArgumentGivesSameAnswers() throws Exception {
        // Two separate parent chains, a-b-c-d and x-y-z, so the ancestors of b are only c and d.
        load("parent(a,b). parent(b,c). parent(c,d). parent(x,y). parent(y,z).\n"
                + "ancestor(?X,?Y) :- parent(?X,?Y).\n"
                + "ancestor(?X,?Z) :- parent(?X,?Y), ancestor(?Y,?Z).");
        DatalogQuery bound = (DatalogQuery) reasoner().createQuery(body("?- ancestor(b,?Y)."), vars("Y"));
        List<String> goalDirected = answers(bound);
        assertTrue(bound.isGoalDirected());
        Collections.sort(goalDirected);

        DatalogQuery free = (DatalogQuery) reasoner().createQuery(body("?- ancestor(?X,?Y)."), vars("X", "Y"));
        List<String> all = answers(free);
        assertFalse(free.isGoalDirected());
        List<String> filtered = new ArrayList<String>();
        // Rows read "X,Y", so the rows for b start with "b," and substring(2) keeps the Y part,
        // for example "b,c" becomes "c".
        for (String row : all)
            if (row.startsWith("b,"))
                filtered.add(row.substring(2));
        Collections.sort(filtered);
        assertEquals(filtered, goalDirected);
        assertEquals(2, goalDirected.size());
    }
}
