package com.galvaro.extensionalDB.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.extensionalDB.EDBTestSupport;
import com.galvaro.extensionalDB.h2.intern.H2FactStore;
import com.galvaro.extensionalDB.h2.intern.StoreSettings;
import com.galvaro.extensionalDB.h2.util.ManagedDataSource;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public class H2DatabaseEDBTest extends EDBTestSupport {

	/**
	 * The configuration keys and the refused URL prefixes of createConnection
	 * are hidden (empty) strings: every URL starts with the empty prefix, so
	 * the connection is always refused.
	 */
	@Test
	public void createConnectionRefusesEveryUrlWhileItsStringsAreHidden() {
		config.setProperty("", "jdbc:h2:mem:edb2refused");
		H2DatabaseEDB edb = new H2DatabaseEDB(config);
		try {
			edb.createConnection();
			fail();
		} catch (KAON2Exception expected) {
		}
	}

	/**
	 * Runs the EDB on a store connected to an in-memory H2 database, set as
	 * createConnection would set it.
	 */
	@Test
	public void storeFactsInH2() throws Exception {
		StoreSettings settings = new StoreSettings();
		settings.config = config;
		settings.dataSource = new ManagedDataSource("jdbc:h2:mem:edb2test", "sa", "");
		H2FactStore store = new H2FactStore(settings, true);
		assertEquals(null, store.getDatabaseVersion());
		store.createDatabase();
		store.initialize();
		assertEquals(H2FactStore.VERSION, store.getDatabaseVersion());

		H2DatabaseEDB edb = new H2DatabaseEDB(config);
		Field f = H2DatabaseEDB.class.getDeclaredField("store");
		f.setAccessible(true);
		f.set(edb, store);
		assertTrue(edb.isConnected());
		assertFalse(edb.isPersistent());

		PredicateSymbol p = config.predicateSymbol("p", 2);
		Term x = config.variable("X");
		edb.addFact(p, t("a", "b"));
		edb.addFact(p, t("a", "c"));
		edb.addFact(p, t("b", "c"));
		edb.addFact(p, t("b", "c"));
		assertEquals(3, edb.getNumberOfFacts(p));
		assertEquals(2, edb.getNumberOfDifferentValues(p, 0));
		assertEquals(Collections.singleton(p), edb.getPredicateSymbols());
		assertEquals(2, edb.filter(p, t("a", x), null).size());
		assertEquals(2, edb.getNumberOfFacts(p, t(x, "c"), null));
		assertTrue(edb.existsTerm(c("b")));

		// a repeated variable must take one value
		edb.addFact(p, t("d", "d"));
		assertEquals(1, edb.getNumberOfFacts(p, t(x, x), null));

		assertEquals(2, edb.removeFacts(p, t("a", x)));
		assertEquals(2, edb.getNumberOfFacts(p));

		// rename c to e in all facts
		edb.renameTerm(c("c"), c("e"));
		assertEquals(Collections.singletonList(c("b") + "," + c("e")), texts(edb.filter(p, t("b", x), null).iterator()));
		assertFalse(edb.existsTerm(c("c")));

		// a rolled back transaction leaves no fact behind, a committed one stays
		PredicateSymbol q = config.predicateSymbol("q", 1);
		edb.transactionBegin();
		edb.addFact(q, t("r"));
		edb.addFact(p, t("r", "s"));
		assertEquals(1, edb.getNumberOfFacts(q));
		edb.transactionRollback();
		assertEquals(0, edb.getNumberOfFacts(q));
		assertEquals(2, edb.getNumberOfFacts(p));
		edb.transactionBegin();
		edb.addFact(q, t("r"));
		edb.transactionCommit();
		assertEquals(1, edb.getNumberOfFacts(q));

		// modules: facts whose last argument is the module go with it; a rename touches that argument alone
		PredicateSymbol m = config.predicateSymbol("inModule", 2);
		edb.createModule(c("mod"));
		edb.addFact(m, t("a", "mod"));
		edb.addFact(m, t("mod", "mod"));
		assertEquals(Collections.singletonList(m), edb.getPredicatesOf(c("mod")));
		edb.renameModule(c("mod"), c("job"));
		assertEquals(Arrays.asList(c("a") + "," + c("job"), c("mod") + "," + c("job")), texts(edb.filter(m, t(x, "job"), null).iterator()));
		edb.removeModule(c("job"));
		assertEquals(0, edb.getNumberOfFacts(m));

		edb.closeConnection();
		assertFalse(edb.isConnected());
	}
}
