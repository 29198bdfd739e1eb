/*
 * Checks that the two memoising relation bases, a tuple cache and a tuple index, compute each
 * input binding only once. Two test relations map a constant x to the constant x' and log every x
 * they are asked for, so the assertions can compare the answers with the log. Helpers build input
 * tuples with only the first column bound and read back the sorted second column.
 */
package com.galvaro.extensionalDB.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.utils.SimpleList;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Term;

public class MemoisedRelationsTest {

	private static Term c(String name) {
		return ConstantTerm.internConstant(name);
	}

	private static SimpleList<ITuple> inputs(String... firsts) {
		SimpleList<ITuple> list = new SimpleList<ITuple>();
		for (String f : firsts) {
			// Only position 0 is filled and the second column is left null, which matches the
			// bitset with only bit 0 set that the test passes.
			list.add(new Tuple(new Term[] { c(f), null }));
		}
		return list;
	}

	private static List<String> seconds(Iterable<ITuple> tuples) {
		List<String> result = new ArrayList<String>();
		for (ITuple t : tuples) {
			result.add(t.getTerm(1).toString());
		}
		// Sorted so that the comparisons do not depend on the order in which a relation returns
		// its tuples.
		Collections.sort(result);
		return result;
	}

	/** next(x, y): y is x followed by a quote mark; counts the tuples it computes */
	static class Next extends TupleCache {
		final List<String> asked = new ArrayList<String>();

		Next() {
			super(2, "next");
		}

		public SimpleList<ITuple> innerQuery(ITuples in, BitSet computedPositions) {
			SimpleList<ITuple> result = new SimpleList<ITuple>();
			for (ITuple t : in) {
				asked.add(t.getTerm(0).toString());
				// The answer pairs x with a new constant made from x's text plus a quote, so "a"
				// gives "a'".
				result.add(new Tuple(new Term[] { t.getTerm(0), c(t.getTerm(0) + "'") }));
			}
			return result;
		}
	}

	static class NextIndex extends AbstractTupleIndex {
		final List<String> asked = new ArrayList<String>();

		NextIndex() {
			super(2);
		}

		public ITupleCarrier fetch(ITuples in, BitSet index) {
			SimpleList<ITuple> result = new SimpleList<ITuple>();
			for (ITuple t : in) {
				asked.add(t.getTerm(0).toString());
				result.add(new Tuple(new Term[] { t.getTerm(0), c(t.getTerm(0) + "'") }));
			}
			// Marks positions 0 and 1 as filled in every returned tuple.
			BitSet all = new BitSet();
			all.set(0, 2);
			return new TupleCarrierList(result, 2, all);
		}
	}

	@Test
	public void eachBindingIsComputedOnce() throws Exception {
		BitSet first = new BitSet();
		first.set(0);

		Next next = new Next();
		assertEquals(2, next.query(inputs("a", "b"), first).size());
		// The same bindings asked a second time still give two tuples; the log check below shows
		// that nothing was computed again.
		assertEquals(2, next.query(inputs("a", "b"), first).size());
		// Only c is new here, yet both answers come back, with a' taken from the cache.
		assertEquals(seconds(next.query(inputs("a", "c"), first)), java.util.Arrays.asList(c("a'").toString(), c("c'").toString()));
		Collections.sort(next.asked);
		// After three queries the log holds exactly a, b and c, each asked once.
		assertEquals(java.util.Arrays.asList(c("a").toString(), c("b").toString(), c("c").toString()), next.asked);
		// what queryOnce computed is answered later from the cache
		assertEquals(1, next.queryOnce(inputs("d"), first).size());
		assertEquals(Collections.singletonList(c("d'").toString()), seconds(next.query(inputs("d"), first)));
		// d was computed by queryOnce, and the later query adds no log entry, so the log has four
		// entries.
		assertEquals(4, next.asked.size());

		NextIndex index = new NextIndex();
		assertEquals(2, index.retrieveFromList(inputs("a", "b"), first).size());
		// When every binding was already fetched, retrieveFromList returns null, even if the
		// bindings come in a different order.
		assertNull(index.retrieveFromList(inputs("b", "a"), first));
		// With a and c, only the new binding c is fetched and returned, so three bindings are
		// logged in all.
		assertEquals(Collections.singletonList(c("c'").toString()), seconds(index.retrieveFromList(inputs("a", "c"), first)));
		assertEquals(3, index.asked.size());
	}
}
