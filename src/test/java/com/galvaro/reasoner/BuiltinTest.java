/*
 * Checks comparison and arithmetic built-ins in rule and query bodies, and that a rule with a
 * built-in in its head is refused.
 */
package com.galvaro.reasoner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.galvaro.intensionalDB.BuiltinInRuleHeadException;

/**
 * Built-ins in rule bodies: comparisons and arithmetic; a built-in in a rule head is refused
 * (BuiltinInRuleHeadException).
 */
public class BuiltinTest extends ReasonerTestBase {
    @Test
    public void comparisonsAndArithmetic() throws Exception {
        // adult keeps ann (30) and cid (65) but not bob (17). nextAge gives 31, 18 and 66. For
        // senior, only 65 passes both tests: 130 > 100 and it is not 30.
        load("age(ann,30). age(bob,17). age(cid,65).\n"
                + "adult(?X) :- age(?X,?A), ?A >= 18.\n"
                + "nextAge(?X,?B) :- age(?X,?A), ?B is ?A + 1.\n"
                + "senior(?X) :- age(?X,?A), ?A * 2 > 100, ?A != 30.");
        List<String> result = answers(reasoner().createQuery(body("?- adult(?X)."), vars("X")));
        Collections.sort(result);
        assertEquals(Arrays.asList("ann", "cid"), result);
        result = answers(reasoner().createQuery(body("?- nextAge(?X,?B), ?B < 40."), vars("X", "B")));
        Collections.sort(result);
        assertEquals(Arrays.asList("ann,31", "bob,18"), result);
        assertEquals(Arrays.asList("cid"), answers(reasoner().createQuery(body("?- senior(?X)."), vars("X"))));

        // load itself is outside the try, so the bad rule must be accepted at load time. The
        // refusal comes only when a query is evaluated.
        load("@{wrong} ?X > 1 :- age(?X,?A).");
        try {
            answers(reasoner().createQuery(body("?- adult(?X)."), vars("X")));
            fail("a built-in in a rule head was accepted");
        } catch (BuiltinInRuleHeadException expected) {
        }
    }
}
