package com.galvaro.reasoner;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapibase.AbstractOntologyStore;

/**
 * Remove facts in bulk with variables: the query AbstractOntologyStore's bulk removal runs (its fact
 * patterns with variables as the query, every variable distinguished) and the facts it then removes. The
 * store of the manager cannot be created here (see {@link ReasonerTestBase}), so the steps are taken as the
 * store takes them.
 */
public class BulkRemovalQueryTest extends ReasonerTestBase {
    @Test
    public void removeFactsMatchingPatterns() throws Exception {
        load("member(ann,club). member(bob,club). member(cid,team). status(ann,active). status(bob,active).");
        Variable x = f.variable("X");
        FactFormula[] pattern = { f.literal(true, f.predicateSymbol("member", 2), x, f.constant("club")) };
        List<FactFormula> remove = Arrays.<FactFormula>asList(f.literal(true, f.predicateSymbol("status", 2), x,
                f.constant("active")));

        Reasoner reasoner = reasoner();
        reasoner.setParameter(AbstractOntologyStore.REASONER_PARAM, Boolean.TRUE);
        Query query = reasoner.createQuery(pattern, new Variable[] { x });
        List<Literal> toRemove = new ArrayList<Literal>();
        query.open();
        Term[] binding = query.tupleBuffer();
        while (!query.afterLast()) {
            Map<Variable, Term> map = new HashMap<Variable, Term>();
            map.put(x, binding[0]);
            for (FactFormula formula : remove)
                toRemove.add((Literal) formula.apply(map));
            query.next();
        }
        query.close();
        query.dispose();
        reasoner.dispose();
        assertEquals(2, toRemove.size());

        for (Literal fact : toRemove)
            edb.removeFacts(f.predicateSymbol("status", 3), new Tuple(new Term[] { fact.getArgument(0),
                    fact.getArgument(1), module }));
        List<String> left = answers(reasoner().createQuery(body("?- status(?X,?S)."), vars("X")));
        assertEquals(Collections.<String>emptyList(), left);
        assertEquals(Arrays.asList("cid"), answers(reasoner().createQuery(body("?- member(?X,team)."), vars("X"))));
    }
}
