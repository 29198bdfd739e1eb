/*
 * Unit tests for in-memory tuple structures: Tuples sets with per-column indices, join, subtract,
 * union and column mappings; TupleTable row storage and cursors; TupleIndex lookups on raw rows;
 * carriers and stores with projections; and the truth-maintenance callbacks Tuples raises. Terms
 * are interned constants, a null name gives a null term that leaves a position unbound in a search
 * pattern, and a BitSet names the bound columns. Results are compared as sorted comma-joined text,
 * with "_" for a null term.
 */
package com.galvaro.extensionalDB.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.utils.SimpleList;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.ResultIterator;

public class IndexedTuplesTest {

	private static Term c(String name) {
		return ConstantTerm.internConstant(name);
	}

	/**
	 * A null name becomes a null term, which marks an unbound position in search patterns.
	 */
	private static Tuple t(String... names) {
		Term[] args = new Term[names.length];
		for (int i = 0; i < names.length; i++) {
			args[i] = names[i] == null ? null : c(names[i]);
		}
		return new Tuple(args);
	}

	/**
	 * Each argument is a column position to set; bits(0, 1) marks columns 0 and 1 as bound.
	 */
	private static BitSet bits(int... positions) {
		BitSet b = new BitSet();
		for (int p : positions) {
			b.set(p);
		}
		return b;
	}

	private static String text(ITuple tuple) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < tuple.getArity(); i++) {
			// A null term prints as "_" and commas go only between terms, so (a, null) gives
			// "a,_".
			b.append(tuple.getTerm(i) == null ? "_" : tuple.getTerm(i).toString()).append(i + 1 < tuple.getArity() ? "," : "");
		}
		return b.toString();
	}

	private static List<String> texts(Iterator<? extends ITuple> i) {
		List<String> result = new ArrayList<String>();
		while (i.hasNext()) {
			result.add(text(i.next()));
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Prints only the first n entries, since the row buffers used here are one slot longer than
	 * the arity.
	 */
	private static String row(Object[] row, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(row[i]).append(i + 1 < n ? "," : "");
		}
		return b.toString();
	}

	@Test
	public void tuplesSearchJoinSubtractRemove() {
		Tuples p = new Tuples(2);
		// addTuple returns true only for a tuple not yet present; the repeated (a,b) returns false
		// and the size stays 3.
		assertTrue(p.addTuple(t("a", "b"), false));
		assertTrue(p.addTuple(t("a", "c"), false));
		assertTrue(p.addTuple(t("d", "b"), false));
		assertFalse(p.addTuple(t("a", "b"), false));
		assertEquals(3, p.size());

		// With only bit 0 set, the pattern (a, _) is compared on column 0 alone.
		List<String> found = texts(p.search(t("a", null), bits(0)));
		assertEquals(2, found.size());
		assertEquals(text(t("a", "b")), found.get(0));
		assertEquals(text(t("a", "c")), found.get(1));
		assertEquals(2, texts(p.search(t(null, "b"), bits(1))).size());

		// q(y,z) placed at the result columns 1 and 2
		Tuples q = new Tuples(2);
		q.addTuple(t("b", "e"), false);
		q.addTuple(t("c", "f"), false);
		q.addTuple(t("x", "g"), false);
		q.setMapping(new int[] { -1, 0, 1 });
		// p fills result columns 0 and 1 and q fills columns 1 and 2 through its mapping, and rows
		// join where they agree on column 1: p(a,b) meets q(b,e) to give a,b,e, while q(x,g) finds
		// no partner.
		JoinResult joined = p.join(bits(0, 1), q, bits(1, 2), 3, false);
		List<String> rows = texts(joined.iterator());
		assertEquals(3, rows.size());
		assertTrue(rows.contains(text(t("a", "b", "e"))));
		assertTrue(rows.contains(text(t("a", "c", "f"))));
		assertTrue(rows.contains(text(t("d", "b", "e"))));

		// p without the tuples whose second column is the first column of r
		Tuples r = new Tuples(2);
		r.addTuple(t("b", "z"), false);
		r.setMapping(new int[] { -1, 0 });
		// r maps its column 0 to column 1, and b appears there in (a,b) and (d,b), so only (a,c)
		// remains; the result is a new list and p keeps all three tuples.
		SimpleList<ITuple> rest = p.subtract(bits(0, 1), r, bits(1));
		assertEquals(Collections.singletonList(text(t("a", "c"))), texts(rest.iterator()));

		// removeTuple returns how many tuples went: 1, then 0 for the same tuple; the 1 also shows
		// that subtract left p unchanged.
		assertEquals(1, p.removeTuple(t("a", "b")));
		assertEquals(0, p.removeTuple(t("a", "b")));
		assertEquals(1, texts(p.search(t("a", null), bits(0))).size());

		Tuples u = new Tuples(2);
		u.addTuple(t("k", "l"), false);
		// Before the merge no tuple has l in column 1.
		assertEquals(0, texts(p.search(t(null, "l"), bits(1))).size());
		p.unionTuples(u, false);
		// p held two tuples after the removal; adding (k,l) from u makes three.
		assertEquals(3, p.size());
		// the merged tuple is found through the index on the second column, built before the merge
		assertEquals(Collections.singletonList(text(t("k", "l"))), texts(p.search(t(null, "l"), bits(1))));
		// an empty set merges into a small table, and a set into an empty one
		p.unionTuples(new Tuples(2), false);
		assertEquals(3, p.size());
		Tuples empty = new Tuples(2);
		empty.unionTuples(u, false);
		// The merged set is read through iteratorData.
		assertEquals(Collections.singletonList(text(t("k", "l"))), texts(empty.iteratorData()));
	}

	@Test
	public void tupleTableRowsAndCursor() throws Exception {
		// Three rows go into a table constructed with (2, 2); readRow fetches a row by index into
		// the caller's array, here in the order 2 then 0.
		TupleTable table = new TupleTable(2, 2);
		table.add(t("a", "b"));
		table.add(t("c", "d"));
		table.add(t("e", "f"));
		assertEquals(3, table.size());
		Object[] out = new Object[3];
		table.readRow(2, out);
		assertEquals(text(t("e", "f")), row(out, 2));
		table.readRow(0, out);
		assertEquals(text(t("a", "b")), row(out, 2));

		ResultIterator cursor = table.newCursor();
		cursor.open();
		List<String> rows = new ArrayList<String>();
		// r is fetched once and reused: the cursor refills the same array on each next(), which is
		// why the second collected row is c,d.
		for (Object[] r = cursor.getRow(); !cursor.hasNext(); cursor.next()) {
			rows.add(row(r, 2));
		}
		cursor.close();
		assertEquals(3, rows.size());
		assertEquals(text(t("c", "d")), rows.get(1));
		// The rows read through the cursor equal the table's own iterator output after sorting.
		assertEquals(rows, texts(table.iterator()));
	}

	@Test
	public void duplicatesStayOutOfTheIndicesAndSetsCompareWhole() {
		Tuples p = new Tuples(2);
		p.addTuple(t("a", "b"), false);
		p.addTuple(t("c", "b"), false);
		// the second column has an index of its own
		assertEquals(2, texts(p.search(t(null, "b"), bits(1))).size());
		SimpleList<ITuple> more = new SimpleList<ITuple>();
		more.add(t("a", "b"));
		more.add(t("d", "b"));
		// The list brings (a,b) again and (d,b); the iterator brings (c,b) again, so only (d,b) is
		// new, the size is 3, and the column-1 search also finds 3, one per tuple.
		p.addTuples(more, false);
		p.addTuples(Collections.<ITuple>singletonList(t("c", "b")).iterator(), false);
		assertEquals(3, p.size());
		assertEquals(3, texts(p.search(t(null, "b"), bits(1))).size());

		Tuples q = new Tuples(2);
		q.addTuple(t("a", "b"), false);
		// The cast selects the ITuples overload; q's only tuple is in p, yet the sets are unequal
		// both ways, since they are compared as wholes.
		assertFalse(p.equals((ITuples) q));
		assertFalse(q.equals((ITuples) p));

		q.setMapping(new int[] { 0, 1 });
		// The second mapping replaces the first; with {-1, -1, 1}, remap puts the tuple's column 1
		// at position 2, so (a,b) yields b there.
		q.setMapping(new int[] { -1, -1, 1 });
		assertEquals(c("b"), q.remap(t("a", "b")).getTerm(2));
	}

	@Test
	public void truthMaintenanceHearsOfRetainedTuplesAndRuleDerivations() {
		final List<String> events = new ArrayList<String>();
		// Only derivation, retain and removal events are recorded; the other callbacks do nothing.
		com.galvaro.tms.TMSHandler handler = new com.galvaro.tms.TMSHandler() {
			public void addSupport(ITuple tuple, ITuple storedTuple, boolean isRule) {}
			public void addDerivation(Tuple source, Tuple result, boolean isRule) { events.add("derived " + isRule); }
			public void addDependency(Tuple source, Tuple projected, boolean provenance) {}
			public boolean isRegistered(ITuple tuple) { return false; }
			public void markRetained(ITuple tuple) { events.add("retained " + text(tuple)); }
			public void markRemoved(ITuple tuple) { events.add("removed " + text(tuple)); }
			public void markUnchanged(ITuple tuple) {}
			public void markDeleted(Tuple tuple) {}
		};
		Tuples p = new Tuples(2);
		p.addTuple(t("a", "b"), false);
		p.addTuple(t("c", "d"), false);
		// The handler is installed after the two tuples are added.
		p.setTMSHandler(handler, false);
		Tuples r = new Tuples(2);
		r.addTuple(t("c", "z"), false);
		// Subtracting on column 0 against r(c,z): (a,b) has no partner and is reported retained,
		// (c,d) matches and is reported removed, in that order.
		p.subtract(bits(0), r, bits(0), null);
		assertEquals(java.util.Arrays.asList("retained a,b", "removed c,d"), events);

		events.clear();
		Tuples q = new Tuples(3);
		q.addTuple(t("a", "b", "e"), false);
		// This join overload takes the column positions as arrays; with true as its last argument
		// the test expects two derivation events, each with isRule true.
		p.join(bits(0, 1), q, new int[] { 0, 1 }, new int[] { 2 }, new int[] { 2 }, 3, true);
		assertEquals(java.util.Arrays.asList("derived true", "derived true"), events);
	}

	@Test
	public void tupleTableTakesTheBlocksOfAnotherTable() throws Exception {
		TupleTable other = new TupleTable(2, 2);
		other.add(t("a", "b"));
		other.add(t("c", "d"));
		other.add(t("e", "f"));
		TupleTable table = new TupleTable(2, 2);
		table.add(t("k", "l"));
		table.add(t("m", "n"));
		// addAll appends other's three rows after the table's two, so row 3 is other's second row
		// (c,d); adding to the table afterwards leaves other's size at 3.
		table.addAll(other);
		Object[] out = new Object[3];
		table.readRow(3, out);
		assertEquals(text(t("c", "d")), row(out, 2));
		table.add(t("g", "h"));
		assertEquals(3, other.size());
		assertEquals(6, table.size());

		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// A round trip through Java object serialization keeps all six rows.
		new java.io.ObjectOutputStream(bytes).writeObject(table);
		TupleTable copy = (TupleTable) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(6, copy.size());
	}

	@Test
	public void tupleCursorAddsTheNodeColumn() throws Exception {
		// The cursor row is three wide for a two-term tuple: columns 0 and 1 take the tuple's
		// terms and column 2 holds the very object getNode returns.
		com.galvaro.extensionalDB.basics.stream.TupleCursor cursor = new com.galvaro.extensionalDB.basics.stream.TupleCursor(
				new com.galvaro.utils.ResettableIterator(Collections.singletonList(t("a", "b"))), 3);
		// reset is called before getRow so the cursor stands on the single tuple.
		cursor.reset();
		Object[] out = cursor.getRow();
		assertEquals(text(t("a", "b")), row(out, 2));
		assertTrue(out[2] != null && out[2] == cursor.getNode());
	}

	@Test
	public void rowIndexLookupByBoundPositions() throws Exception {
		TupleIndex index = new TupleIndex(2);
		// TupleIndex holds raw Object[] rows; a lookup with bits(0) compares column 0 only, so the
		// key (a, null) finds (a,b) and (a,e).
		index.addTuple(new Object[] { c("a"), c("b") });
		index.addTuple(new Object[] { c("c"), c("d") });
		index.addTuple(new Object[] { c("a"), c("e") });
		index.addTuple(new Object[] { c("f"), c("b") });
		List<String> rows = new ArrayList<String>();
		for (Iterator i = index.lookup(new Object[] { c("a"), null }, bits(0)); i.hasNext();) {
			rows.add(row((Object[]) i.next(), 2));
		}
		Collections.sort(rows);
		assertEquals(2, rows.size());
		assertEquals(text(t("a", "b")), rows.get(0));
		assertEquals(text(t("a", "e")), rows.get(1));
		// A key with no rows gives an empty iterator rather than null.
		assertFalse(index.lookup(new Object[] { c("z"), null }, bits(0)).hasNext());
		// removeTuples returns the number of rows removed; the size falls from 4 to 3 and the
		// iterator visits each remaining row once.
		assertEquals(1, index.removeTuples(new Object[] { c("a"), c("b") }));
		assertEquals(3, index.getSize());
		int n = 0;
		for (Iterator i = index.iterator(); i.hasNext(); i.next()) {
			n++;
		}
		assertEquals(3, n);
	}

	@Test
	public void carriersWithProjection() {
		SimpleList<ITuple> list = new SimpleList<ITuple>();
		list.add(t("a", "b"));
		list.add(t("c", "d"));
		// The projection {1, 0} swaps the two columns on read, so (a,b) reads as b,a and (c,d) as
		// d,c.
		TupleCarrierList carrier = new TupleCarrierList(list, 2, bits(0, 1), new int[] { 1, 0 });
		assertEquals(2, carrier.size());
		List<String> swapped = texts(carrier.iterator());
		assertEquals(text(t("b", "a")), swapped.get(0));
		assertEquals(text(t("d", "c")), swapped.get(1));
		assertEquals(2, carrier.getTuplesAsList().size());

		// reading through the map twice gives the tuples as stored
		carrier.multiplyMapping(new int[] { 1, 0 });
		assertEquals(texts(list.iterator()), texts(carrier.iterator()));

		// After incRef(2) and one decRef the reference count reads 1.
		carrier.incRef(2);
		carrier.decRef();
		assertEquals(1, carrier.getRef());
		// setProcessedBody sets bit 3 in the bit set returned by getProcessedBodies.
		carrier.setProcessedBody(3);
		assertTrue(carrier.getProcessedBodies().get(3));

		// A store over an empty DynVector reports size 0.
		TupleStore store = new TupleStore(new com.galvaro.utils.DynVector<ITuple>(), 2, bits(0, 1), new int[] { 1, -1 });
		assertEquals(0, store.size());
		IndexedTupleList indexed = new IndexedTupleList(list.iterator(), 2, bits(0, 1));
		// With the mapping {1} on two-column tuples, the first tuple reads as "b,_": b at position
		// 0 and a null term at position 1.
		indexed.setMapping(new int[] { 1 });
		assertEquals(Collections.singletonList(text(t("b", null))).get(0), texts(indexed.iterator()).get(0));
	}
}
