/*
 * Exercises the storage layer: TermStore holds each row as a run of consecutive slots and hands
 * out the index of its first slot, which TupleTable, RedBlackTermTree and KeyIndex then index.
 * ConstantJoinRowComparator and joinTuples compare and combine rows of two stores. The helpers
 * build constants and turn an iterator of row indices back into sorted strings by reading arity
 * slots from each row start. Each test builds its own stores, so no state passes between tests.
 */
package com.galvaro.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.apibase.logic.ConstantTerm;

public class TupleTableTest {

	private static Term constant(String name) {
		return new ConstantTerm(name, true);
	}

	/**
	 * Each next() yields a row's first slot and its terms follow in the next arity slots; sorting
	 * keeps the assertions independent of index order, and a constant prints as its name, as
	 * expected strings such as ab show.
	 */
	private static List<String> rows(TupleIterator i, TermStore store, int arity) {
		List<String> result = new ArrayList<String>();
		while (i.hasNext()) {
			int row = i.next();
			StringBuilder b = new StringBuilder();
			for (int k = 0; k < arity; k++) {
				b.append(store.getSlots()[row + k]);
			}
			result.add(b.toString());
		}
		Collections.sort(result);
		return result;
	}

	@Test
	public void storesLooksUpAndRemovesRows() throws Exception {
		Term a = constant("a"), b = constant("b"), c = constant("c");
		TermStore store = new TermStore();
		TupleTable table = new TupleTable(2, store);

		assertTrue(table.insertTuple(new Term[] { a, b }));
		assertTrue(table.insertTuple(new Term[] { a, c }));
		assertTrue(table.insertTuple(new Term[] { b, c }));
		// Inserting a row already present returns false and leaves the count at 3.
		assertFalse(table.insertTuple(new Term[] { a, b }));
		assertEquals(3, table.size2());

		// A null entry leaves that column unbound: {a,null} finds the rows starting with a,
		// {null,c} those ending with c.
		assertEquals(Arrays.asList("ab", "ac"),
				rows(table.lookupBoundTuples(new Term[] { a, null }), store, 2));
		assertEquals(Arrays.asList("ac", "bc"),
				rows(table.lookupBoundTuples(new Term[] { null, c }), store, 2));

		assertTrue(table.removeTuple(new Term[] { a, b }));
		assertEquals(2, table.size2());
		assertEquals(Arrays.asList("ac"),
				rows(table.lookupBoundTuples(new Term[] { a, null }), store, 2));
		assertEquals(Arrays.asList("ac", "bc"), rows(table.allTuples(), store, 2));
	}

	@Test
	public void mergeJoinOnSharedColumn() throws Exception {
		Term a = constant("a"), b = constant("b"), c = constant("c"), d = constant("d");
		Term e = constant("e"), x = constant("x"), y = constant("y"), z = constant("z");
		TupleTable left = new TupleTable(2, new TermStore());
		left.insertTuple(new Term[] { a, b });
		left.insertTuple(new Term[] { c, b });
		left.insertTuple(new Term[] { a, d });
		TupleTable right = new TupleTable(2, new TermStore());
		right.insertTuple(new Term[] { b, x });
		right.insertTuple(new Term[] { e, z });
		right.insertTuple(new Term[] { b, y });
		right.insertTuple(new Term[] { d, z });

		final TermStore result = new TermStore();
		final List<String> joined = new ArrayList<String>();
		MatchCallback callback = new MatchCallback() {
			public boolean onMatch(int frame) {
				Object[] slots = result.getSlots();
				joined.add("" + slots[frame] + slots[frame + 1] + slots[frame + 2]);
				return true;
			}
		};
		// Left column 1 is matched against right column 0: b pairs the left rows ab and cb with bx
		// and by (4 matches), d pairs ad with dz (1), and ez finds no partner, so 5. The callback
		// reads three consecutive result slots at each frame, which the expected strings show as
		// the left row followed by the right row's second term.
		int n = left.joinTuples(new int[] { 1 }, right, new int[] { 0 },
				new int[] { 0, 1 }, new int[] { 0, 1 }, new int[] { 1 },
				new int[] { 2 }, 3, new int[0], new ConstantTerm[0], new int[0],
				new ConstantTerm[0], new int[] { -1 }, callback, result);

		Collections.sort(joined);
		assertEquals(5, n);
		assertEquals(Arrays.asList("abx", "aby", "adz", "cbx", "cby"), joined);
	}

	@Test
	public void treeStaysOrderedAfterRemovals() throws Exception {
		TermStore store = new TermStore();
		List<Integer> rowList = new ArrayList<Integer>();
		List<Term> terms = new ArrayList<Term>();
		for (int i = 0; i < 200; i++) {
			terms.add(constant("t" + i));
		}
		List<Term> shuffled = new ArrayList<Term>(terms);
		Collections.shuffle(shuffled, new java.util.Random(7));
		RedBlackTermTree tree = new RedBlackTermTree(new int[] { 0 }, store, 1, 10);
		for (Term t : shuffled) {
			int row = store.append(new Term[] { t });
			rowList.add(row);
			tree.add(row);
		}
		// Removes the rows inserted at positions 0, 3, ..., 198, that is 67 of 200, leaving 133.
		for (int i = 0; i < rowList.size(); i += 3) {
			assertTrue(tree.remove(rowList.get(i)));
		}
		// The expected survivors are listed in the order the terms were created, not in the
		// shuffled insertion order, so the cursor is expected to return them in that order.
		List<Term> expected = new ArrayList<Term>();
		for (Term t : terms) {
			if (shuffled.indexOf(t) % 3 != 0) {
				expected.add(t);
			}
		}
		List<Term> seen = new ArrayList<Term>();
		for (TupleIterator i = tree.cursor(); i.hasNext();) {
			seen.add((Term) store.getSlots()[i.nextValue()]);
		}
		assertEquals(expected, seen);
		assertEquals(expected.size(), tree.size());
	}

	@Test
	public void treeIsUsableAfterClear() throws Exception {
		TermStore store = new TermStore();
		RedBlackTermTree tree = new RedBlackTermTree(new int[] { 0 }, store, 1, 10);
		Term p = constant("p");
		int r1 = store.append(new Term[] { p });
		int r2 = store.append(new Term[] { p });
		tree.add(r1);
		tree.add(r2);
		// r2 is chained behind the node of r1; removing r1 frees that node
		assertTrue(tree.remove(r1));
		// After a removal that freed a node, clear is expected to leave the tree able to take new
		// rows; the three fresh rows come back in insertion order.
		tree.clear();

		Term[] fresh = { constant("u"), constant("v"), constant("w") };
		for (Term t : fresh) {
			tree.add(store.append(new Term[] { t }));
		}
		List<Term> seen = new ArrayList<Term>();
		for (TupleIterator i = tree.cursor(); i.hasNext();) {
			seen.add((Term) store.getSlots()[i.nextValue()]);
		}
		assertEquals(Arrays.asList(fresh), seen);
	}

	@Test
	public void removeMatchDeletesTheMatchingRow() throws Exception {
		TermStore store = new TermStore();
		RedBlackTermTree tree = new RedBlackTermTree(new int[] { 0 }, store, 1, 10);
		Term[] terms = { constant("a"), constant("b"), constant("c"), constant("d") };
		int[] rowOf = new int[terms.length];
		for (int i = 0; i < terms.length; i++) {
			rowOf[i] = store.append(new Term[] { terms[i] });
			tree.add(rowOf[i]);
		}
		// removeMatch takes the key terms and returns the index of the row it removed, here the
		// row of c.
		assertEquals(rowOf[2], tree.removeMatch(new Term[] { terms[2] }));
		List<Term> seen = new ArrayList<Term>();
		for (TupleIterator i = tree.cursor(); i.hasNext();) {
			seen.add((Term) store.getSlots()[i.nextValue()]);
		}
		assertEquals(Arrays.asList(terms[0], terms[1], terms[3]), seen);
	}

	@Test
	public void mergeAddsTheRowsOfTheOtherTree() throws Exception {
		TermStore store = new TermStore();
		RedBlackTermTree tree = new RedBlackTermTree(new int[] { 0 }, store, 1, 10);
		RedBlackTermTree other = new RedBlackTermTree(new int[] { 0 }, store, 1, 10);
		tree.add(store.append(new Term[] { constant("b") }));
		for (String name : new String[] { "d", "a", "c", "a" }) {
			other.add(store.append(new Term[] { constant(name) }));
		}
		// Both rows keyed a are kept, since they are different rows, so the size is 1 + 4 = 5.
		tree.merge(other);
		assertEquals(5, tree.size());
		assertEquals(Arrays.asList("a", "a", "b", "c", "d"), rows(tree.cursor(), store, 1));
	}

	@Test
	public void aFailedAppendReleasesTheStore() throws Exception {
		// With these constructor arguments a three-term append is expected to throw
		// KAON2Exception.
		final TermStore store = new TermStore(4, true);
		try {
			store.append(new Term[] { constant("a"), constant("b"), constant("c") });
			org.junit.Assert.fail();
		} catch (org.semanticweb.kaon2.api.KAON2Exception expected) {
		}
		// A second thread then appends; if the failed append had left the store unavailable, the
		// ten-second get would time out and fail the test. The first row handed out is expected to
		// be 1, not 0.
		java.util.concurrent.ExecutorService other = java.util.concurrent.Executors.newSingleThreadExecutor();
		try {
			java.util.concurrent.Future<Integer> row = other.submit(new java.util.concurrent.Callable<Integer>() {
				public Integer call() throws Exception {
					return store.append(new Term[] { constant("d") });
				}
			});
			assertEquals(1, row.get(10, java.util.concurrent.TimeUnit.SECONDS).intValue());
		} finally {
			other.shutdownNow();
		}
	}

	@Test
	public void aResetStoreHandsOutFreshBlocks() throws Exception {
		TermStore store = new TermStore();
		store.release(store.append(new Term[] { constant("a"), constant("b") }), 2);
		store.reset();
		Term c = constant("c"), d = constant("d");
		int first = store.append(new Term[] { c, d });
		int second = store.append(new Term[] { constant("e"), constant("f") });
		Term[] row = new Term[2];
		store.readTerms(first, row);
		// The == checks that readTerms returns the very Term objects that were appended, and
		// neither row index may be 0.
		assertTrue(row[0] == c && row[1] == d);
		assertTrue(first != 0 && second != 0);
	}

	@Test
	public void indexedRowsOfDifferentColumnMapsDiffer() {
		TupleTable table = new TupleTable(3, new TermStore());
		// columnMap is read when an IndexedRow is built, so changing it between the two
		// constructions gives rows over {1,2} and {1,2,0}; they share a prefix and still must not
		// be equal.
		table.columnMap = new int[] { 1, 2 };
		IndexedRow shorter = new IndexedRow(table);
		table.columnMap = new int[] { 1, 2, 0 };
		assertFalse(shorter.equals(new IndexedRow(table)));
	}

	@Test
	public void joinComparatorWithoutConstants() throws Exception {
		TermStore store = new TermStore();
		Term a = constant("a"), b = constant("b");
		int ab = store.append(new Term[] { a, b });
		int ba = store.append(new Term[] { b, a });
		// One side is read at column 1 and the other at column 0: ab and ba hold the same terms
		// crosswise and compare as 0, while ba against itself pairs its two different terms and
		// gives a non-zero result.
		ConstantJoinRowComparator comparator = new ConstantJoinRowComparator(new int[] { 1 }, new int[] { 0 }, store, store);
		assertEquals(0, comparator.compareRows(ab, ba));
		assertTrue(comparator.compareRows(ba, ba) != 0);
	}

	@Test
	public void keyIndexCountsNothingAfterClear() throws Exception {
		TermStore store = new TermStore();
		KeyIndex index = new KeyIndex(store, new int[] { 0 }, 1, 10);
		index.insertRow(store.append(new Term[] { constant("a") }));
		index.insertRow(store.append(new Term[] { constant("b") }));
		assertEquals(2, index.size());
		// clear resets the count as well as the contents, so later inserts count from 0 again.
		index.clear();
		assertEquals(0, index.size());
		index.insertRow(store.append(new Term[] { constant("c") }));
		assertEquals(1, index.size());
	}

	@Test
	public void dumpListsTheRows() throws Exception {
		TermStore store = new TermStore();
		RedBlackTermTree tree = new RedBlackTermTree(new int[] { 0 }, store, 2, 10);
		tree.add(store.append(new Term[] { constant("m"), constant("n") }));
		tree.add(store.append(new Term[] { constant("o"), constant("p") }));
		// dump writes the terms of each row with no separator between them and ends each row with
		// a newline.
		assertEquals("mn\nop\n", tree.dump(store, 2));
	}
}
