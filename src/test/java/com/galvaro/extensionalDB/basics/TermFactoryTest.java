/*
 * Exercises the term factory: interning of constants and ground functional terms, parsing of term
 * text with and without namespaces, Java serialization, and cleanup. It also checks the
 * converter's static tests for temporal terms and its conversion of XML dates to term text.
 * Interning is checked with assertSame, so equal inputs must give the very same object until
 * cleanup discards what was interned.
 */
package com.galvaro.extensionalDB.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.apache.xmlbeans.XmlDate;
import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class TermFactoryTest {

	@Test
	public void constantsFunctionalTermsAndParsing() throws Exception {
		TermFactory factory = new TermFactory();
		Constant a = factory.constant("a");
		// The same value gives the identical instance, not just an equal one.
		assertSame(a, factory.constant("a"));
		assertEquals("a", a.getValue());

		FunctionalTerm f = factory.functionalTerm("f", a, factory.constant(Double.valueOf(2)));
		assertSame(f, factory.functionalTerm("f", a, factory.constant(Double.valueOf(2))));
		// getGroundFunction finds the term that functionalTerm already interned for the same
		// symbol and arguments.
		assertSame(f, factory.getGroundFunction("f", new Term[] { a, factory.constant(Double.valueOf(2)) }));
		assertEquals(2, f.getArity());
		assertTrue(f instanceof MatchableTerm);
		// no arguments: the constant of the symbol
		assertSame(factory.constant("g"), factory.functionalTerm("g"));

		Term parsed = factory.createTerm("f(a, b)");
		assertTrue(parsed instanceof FunctionalTerm);
		assertEquals(2, parsed.getArity());
		// Parsing the same text again, or reading it from a Reader, returns the interned term.
		assertSame(parsed, factory.createTerm("f(a, b)"));
		assertSame(parsed, factory.createTerm(new java.io.StringReader("f(a, b)")));
		// a prefixed name is read with the namespaces given each time
		org.semanticweb.kaon2.api.Namespaces first = new org.semanticweb.kaon2.api.Namespaces();
		first.registerPrefix("ex", "http://one.org/#");
		org.semanticweb.kaon2.api.Namespaces second = new org.semanticweb.kaon2.api.Namespaces();
		second.registerPrefix("ex", "http://two.org/#");
		// The same prefixed text resolves against different namespace URIs and so gives unequal
		// terms; the text alone does not decide the result.
		assertFalse(factory.createTerm("ex#a", first).equals(factory.createTerm("ex#a", second)));

		// a factory read back has no cache until initTransientMembers
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		new java.io.ObjectOutputStream(bytes).writeObject(factory);
		TermFactory copy = (TermFactory) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The read-back copy is used for parsing only after clearCache has been called on it.
		copy.clearCache();
		assertTrue(copy.createTerm("f(a, b)") instanceof FunctionalTerm);

		factory.cleanup();
		Constant again = factory.constant("a");
		// After cleanup a fresh instance comes back, and that instance is then interned in its
		// turn.
		assertNotSame(a, again);
		assertSame(again, factory.constant("a"));
	}

	@Test
	public void temporalTerms() {
		TermFactory factory = new TermFactory();
		Term n = factory.constant(Double.valueOf(1));
		// the function symbols of the temporal terms are hidden strings, empty in this build
		FunctionalTerm date = factory.functionalTerm("", n, n, n);
		// In these checks arity decides the kind: three arguments make a date term, six a
		// date-time term, and two none of the temporal kinds.
		assertTrue(XmlTermConverter.isDateTerm(date));
		assertTrue(XmlTermConverter.isTemporalTerm(date));
		assertFalse(XmlTermConverter.isDateTimeTerm(date));
		assertFalse(XmlTermConverter.isTemporalTerm(factory.functionalTerm("", n, n)));
		assertTrue(XmlTermConverter.isDateTimeTerm(factory.functionalTerm("", n, n, n, n, n, n)));

		XmlDate xml = XmlDate.Factory.newInstance();
		Calendar c = Calendar.getInstance();
		// clear() unsets every field, so only the fields set next reach the XML value. The month
		// is stored zero-based, March as 2, and comes out as 3 in the term text.
		c.clear();
		c.set(2024, Calendar.MARCH, 31);
		xml.setCalendarValue(c);
		String text = XmlTermConverter.toTermString(xml);
		assertTrue(text, text.startsWith("(2024,3,31,"));

		xml.setStringValue("2024-03-31-05:30");
		// A zone offset of -05:30 is written as two negative parts, -5 hours and -30 minutes,
		// after year, month and day.
		assertEquals("(2024,3,31,-5,-30)", XmlTermConverter.toTermString(xml));
	}
}
