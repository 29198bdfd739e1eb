package com.galvaro.reasoner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.galvaro.exception.DataModelException;

/**
 * A query with default negation, and a program that is not stratified (refused as the code says).
 */
public class NegationTest extends ReasonerTestBase {
    @Test
    public void defaultNegationAndStratification() throws Exception {
        load("bird(tweety). bird(sam). penguin(sam).\n"
                + "flies(?X) :- bird(?X), not abnormal(?X).\n"
                + "abnormal(?X) :- penguin(?X).");
        List<String> result = answers(reasoner().createQuery(body("?- flies(?X)."), vars("X")));
        assertEquals(Arrays.asList("tweety"), result);
        result = answers(reasoner().createQuery(body("?- bird(?X), not flies(?X)."), vars("X")));
        assertEquals(Arrays.asList("sam"), result);

        // win(X) depends on the negation of itself
        load("move(a,b). move(b,c).\n"
                + "win(?X) :- move(?X,?Y), not win(?Y).");
        try {
            answers(reasoner().createQuery(body("?- win(?X)."), vars("X")));
            fail("a program with negation through recursion was evaluated");
        } catch (DataModelException expected) {
        }
        // a query that does not depend on the unstratified part is still answered
        result = answers(reasoner().createQuery(body("?- flies(?X)."), vars("X")));
        Collections.sort(result);
        assertEquals(Arrays.asList("tweety"), result);
    }
}
