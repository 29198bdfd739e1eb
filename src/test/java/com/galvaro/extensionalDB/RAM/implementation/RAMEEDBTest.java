/*
 * Exercises RAMEEDB over a RAMEDB for a ternary predicate p whose third column holds the module
 * term. setUp gives each test a fresh configuration, store and connection; the tests add facts
 * built with the support helpers and check counts, filtered matches, removal by pattern, term and
 * module renames, transactions, and a TransitiveStore built over the same store. Variables in a
 * pattern tuple match any term in their position, and fact lists are compared as sorted text.
 */
package com.galvaro.extensionalDB.RAM.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvaro.extensionalDB.EDBTestSupport;
import com.galvaro.extensionalDB.RAMEDB;
import com.galvaro.extensionalDB.basics.ITuple;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public class RAMEEDBTest extends EDBTestSupport {

	private RAMEEDB edb;

	private PredicateSymbol p;

	@Before
	public void setUp() throws Exception {
		edb = new RAMEEDB(new RAMEDB(config));
		// The connection is opened before any fact is added or any query is made.
		edb.createConnection();
		p = config.predicateSymbol("p", 3);
	}

	@Test
	public void addFilterRemoveRename() throws Exception {
		Term x = config.variable("X");
		Term y = config.variable("Y");
		edb.addFact(p, t("a", "b", "m1"));
		edb.addFact(p, t("a", "c", "m1"));
		edb.addFact(p, t("b", "c", "m2"));
		assertEquals(3, edb.getNumberOfFacts(p));
		// In the pattern (a, X, Y) the constant must match and the variables match anything, so
		// the two facts starting with a are returned.
		assertEquals(2, edb.filter(p, t("a", x, y), null).size());
		assertEquals(1, edb.getNumberOfFacts(p, t(x, "c", "m2"), null));
		assertTrue(edb.hasFacts(p, t("b", x, y)));
		// A null pattern matches every fact of p.
		assertEquals(3, edb.filter(p, (ITuple) null, null).size());

		// removing a pattern removes all its matches
		assertEquals(2, edb.removeFacts(p, t("a", x, y)));
		assertEquals(Collections.singletonList(c("b") + "," + c("c") + "," + c("m2")),
				texts(edb.getFacts(p).iterator()));

		// rename c to d in column 1 of the facts of module m2
		edb.addFact(p, t("a", "c", "m1"));
		// Only column 1 of facts whose module is m2 is renamed, so (b,c,m2) becomes (b,d,m2) while
		// the re-added (a,c,m1) keeps c.
		edb.renameTerm(p, new Term[] { c("m2") }, c("c"), c("d"), new int[] { 1 });
		assertEquals(1, edb.getNumberOfFacts(p, t("b", "d", "m2"), null));
		assertEquals(1, edb.getNumberOfFacts(p, t("a", "c", "m1"), null));
		assertNotNull(edb.getEDB());
		assertFalse(edb.isDatabaseEDB());
	}

	@Test
	public void rollbackUndoesTheTransactionAndCommitKeepsIt() throws Exception {
		edb.addFact(p, t("a", "b", "m1"));
		edb.addFact(p, t("b", "c", "m1"));
		List<String> before = texts(edb.getFacts(p).iterator());
		// The same edits run twice: the first pass is rolled back and must restore the starting
		// facts exactly, so the second pass, which commits, starts from them too.
		for (boolean commit : new boolean[] { false, true }) {
			edb.transactionBegin();
			edb.addFact(p, t("e", "f", "m1"));
			edb.removeFacts(p, t("a", "b", "m1"));
			// This renameTerm overload has no module or column restriction; after the commit
			// (b,c,m1) reads (b,d,m1).
			edb.renameTerm(c("c"), c("d"));
			if (commit) {
				edb.transactionCommit();
			} else {
				edb.transactionRollback();
				assertEquals(before, texts(edb.getFacts(p).iterator()));
			}
		}
		// After the commit (a,b,m1) is gone, c is renamed to d, and (e,f,m1) has been added.
		assertEquals(Arrays.asList(c("b") + "," + c("d") + "," + c("m1"), c("e") + "," + c("f") + "," + c("m1")),
				texts(edb.getFacts(p).iterator()));
	}

	@Test
	public void moduleEditsTouchOnlyTheModuleColumn() throws Exception {
		edb.addFact(p, t("ann", "work", "m2"));
		edb.addFact(p, t("bob", "c", "work"));
		edb.addFact(p, t("m2", "d", "m1"));
		edb.addFact(p, t("m1", "d", "m2"));
		// Only the module column changes: work in column 1 of ann's fact stays, while bob's module
		// becomes job.
		edb.renameModule(c("work"), c("job"));
		// The fact whose module is m1, (m2,d,m1), is dropped; (m1,d,m2) stays because m1 is only
		// its first argument.
		edb.removeModule(c("m1"));
		assertEquals(Arrays.asList(c("ann") + "," + c("work") + "," + c("m2"), c("bob") + "," + c("c") + "," + c("job"),
				c("m1") + "," + c("d") + "," + c("m2")), texts(edb.getFacts(p).iterator()));
	}

	@Test
	public void transitiveStorePredicateNamesAreHidden() throws Exception {
		// The store shares the configuration and the RAMEEDB, so the closure facts it would write
		// are counted through edb below.
		TransitiveStore store = new TransitiveStore(config, edb);
		PredicateSymbol closure = store.getPredicate();
		assertEquals(3, closure.getArity());
		// the names of the arc and closure predicates are hidden (empty), so
		// no named predicate is recognised and nothing is derived
		PredicateSymbol arc = config.predicateSymbol("arc", 3);
		store.addFact(arc, t("a", "b", "m"));
		store.addFact(arc, t("b", "c", "m"));
		// Nothing is derived after the two arcs are added, and still nothing after one is removed.
		assertEquals(0, edb.getNumberOfFacts(closure));
		store.removeFact(arc, t("a", "b", "m"));
		assertEquals(0, edb.getNumberOfFacts(closure));
	}
}
