/*
 * Loads four parent facts and two ancestor rules, one of them recursive, asks ancestor(?X,?Y)
 * through the shared base class, and checks the sorted answers against the transitive closure of
 * parent.
 */
package com.galvaro.reasoner;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * Ask a query over facts and a recursive rule (ancestor over parent) and read every answer.
 */
public class RecursiveQueryTest extends ReasonerTestBase {
    @Test
    public void ancestorOverParent() throws Exception {
        load("parent(a,b). parent(b,c). parent(c,d). parent(x,y).\n"
                + "ancestor(?X,?Y) :- parent(?X,?Y).\n"
                + "ancestor(?X,?Z) :- parent(?X,?Y), ancestor(?Y,?Z).");
        Reasoner reasoner = reasoner();
        // The chain a-b-c-d yields six pairs through the recursive rule, while the separate
        // parent(x,y) adds only x,y; sorting makes the check independent of the order in which
        // answers arrive.
        List<String> result = answers(reasoner.createQuery(body("?- ancestor(?X,?Y)."), vars("X", "Y")));
        Collections.sort(result);
        assertEquals(Arrays.asList("a,b", "a,c", "a,d", "b,c", "b,d", "c,d", "x,y"), result);
        reasoner.dispose();
    }
}
