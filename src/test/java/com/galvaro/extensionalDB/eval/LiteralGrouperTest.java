/*
 * Tests the literal grouper, the ground term iterator and the query translator. Literals that
 * share a variable end up in one group, and the rest form groups of their own. The iterator takes
 * its column count from its first row. translateLiteral runs against an in-memory H2 database
 * through DBAccess, which checks the output for a type literal and the exceptions thrown for two
 * literals it cannot translate.
 */
package com.galvaro.extensionalDB.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.config.Config;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.database.DBAccess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

public class LiteralGrouperTest {

	/**
	 * One Config makes every variable, constant and predicate symbol, so the literals and the
	 * expected values in a test come from the same source.
	 */
	private final Config config = new Config();

	private Literal lit(String predicate, Term... args) {
		// Builds a positive literal whose predicate arity is the number of arguments given.
		return KAON2Manager.factory().literal(true, config.predicateSymbol(predicate, args.length), args);
	}

	@Test
	public void groupsLiteralsBySharedVariables() throws Exception {
		Term x = config.variable("X");
		Term y = config.variable("Y");
		Term z = config.variable("Z");
		Term u = config.variable("U");
		Literal a = lit("a", x, y);
		Literal b = lit("b", u);
		Literal c = lit("c", y, z);
		List<List<Literal>> groups = new LiteralGrouper().groupLiterals(new Literal[] { a, b, c });
		// a and c share Y and form one group; b uses only U and stands alone, which makes two
		// groups.
		assertEquals(2, groups.size());
		// Group order is not fixed, so the group holding a is found first and the other group is
		// taken as the rest.
		List<Literal> first = groups.get(0).contains(a) ? groups.get(0) : groups.get(1);
		List<Literal> second = first == groups.get(0) ? groups.get(1) : groups.get(0);
		assertEquals(2, first.size());
		assertTrue(first.contains(c));
		assertEquals(1, second.size());
		assertTrue(second.contains(b));

		// a negative literal that fits no group is kept, in a group of its own
		Literal notD = KAON2Manager.factory().literal(false, config.predicateSymbol("d", 1), z);
		// notD shares Z with no literal in this call, because c is not among the inputs.
		groups = new LiteralGrouper().groupLiterals(new Literal[] { b, notD });
		assertEquals(2, groups.size());
		assertTrue(groups.contains(Collections.singletonList(notD)));
	}

	@Test
	public void groundTermIteratorTakesItsWidthFromTheFirstRow() throws Exception {
		// With no rows there is no first row to measure, and the column count is 0.
		assertEquals(0, new GroundTermIterator(new Object[0][]).getColumnCount());
		// The first row's null cells still set the width to 2; the second row's strings come back
		// as constants.
		GroundTermIterator rows = new GroundTermIterator(new Object[][] { { null, null }, { "a", "b" } });
		rows.open();
		rows.next();
		assertEquals(config.constant("b"), rows.getRow()[1]);
	}

	/**
	 * The RDF/OWL predicate names and the SQL templates are hidden (empty):
	 * only the empty name is special. The type literal links its variable to
	 * the object id of the other argument; an ordinary literal whose variable
	 * has no column is refused, and one that reaches the end of the
	 * translation fails on the hidden separator.
	 */
	@Test
	public void translateLiteral() throws Exception {
		assertTrue(QueryTranslator.isSupportedPredicate("", 2));
		assertFalse(QueryTranslator.isSupportedPredicate("p", 2));
		assertTrue(QueryTranslator.isSpecialPredicate("", 2));
		assertFalse(QueryTranslator.isSpecialPredicate("p", 2));
		assertTrue(QueryTranslator.isTypePredicate(QueryTranslator.rdfTypePredicate, QueryTranslator.rdfTypeArity));

		// A private in-memory database for this test, closed in the finally block.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:edb2translate", "sa", "");
		try {
			DBAccess dbAccess = new DBAccess(connection, config);
			QueryTranslator translator = new QueryTranslator(dbAccess);
			Term x = config.variable("X");
			Term c = config.constant("c");
			TranslationResult r = translator.translateLiteral(lit("", x, c), new HashMap<String, String>(), 1, 0);
			assertEquals("", r.getWhere());
			assertEquals("", r.getQuery());
			// The variable X is bound to the constant's text as its only substitution.
			assertEquals(Collections.singletonList(c.toString()), r.getVariableSubstitutions().get("X"));
			// After translation, getObject finds the constant in the database.
			assertNotNull(dbAccess.getObject(c, false));

			try {
				// A fresh empty map is passed, so X has no column.
				translator.translateLiteral(lit("p", x), new HashMap<String, String>(), 1, 0);
				fail();
			} catch (DataModelException expected) {
			}
			try {
				translator.translateLiteral(lit("flag"), new HashMap<String, String>(), 1, 0);
				fail();
			} catch (StringIndexOutOfBoundsException expected) {
			}
		} finally {
			connection.close();
		}
	}
}
