/*
 * Checks the report that NewFLogicStandards.main prints, and the static queries telling whether a
 * predicate is a standard one.
 */
package com.galvaro.datamodel.compiler.flogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

public class NewFLogicStandardsTest {

	@Test
	public void mainPrintsHeaderDescriptionsAndFooter() {
		// System.out is restored in finally, so a failing main cannot leave later tests writing
		// into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			NewFLogicStandards.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The -1 limit keeps trailing empty strings, and \r? accepts Windows line ends.
		String[] lines = buffer.toString().split("\r?\n", -1);
		// 7 header lines, one line per registered predicate (one while the names are hidden), a footer line
		assertTrue(lines.length >= 9);
		// The line right after the header must be non-empty and mention RULES_ID.
		assertFalse(lines[7].trim().isEmpty());
		assertTrue(lines[7].contains(String.valueOf(NewFLogicStandards.RULES_ID)));
	}

	@Test
	public void asksTheStandardPredicates() {
		// For this predicate outside the standard set, getStandardPredicate gives -1 and the
		// predicate counts as changeable.
		PredicateSymbol unknown = KAON2Manager.factory().predicateSymbol("http://ex.org/#unknownPredicate", 2);
		assertFalse(NewFLogicStandards.isStandardPredicate(unknown));
		assertFalse(NewFLogicStandards.isDerived(unknown));
		assertTrue(NewFLogicStandards.isChangable(unknown));
		assertEquals(-1, NewFLogicStandards.getStandardPredicate(unknown));
		// For every standard predicate, exactly one of derived and changeable holds.
		for (PredicateSymbol p : NewFLogicStandards.getAllStandardPredicates())
			assertEquals(!NewFLogicStandards.isDerived(p), NewFLogicStandards.isChangable(p));
	}
}
