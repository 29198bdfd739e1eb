package com.galvaro.datamodel.termparser;

import static org.junit.Assert.assertEquals;

import com.galvaro.config.Config;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

public class TermParserTest {

	@Test
	public void parsesTermsFromFLogicText() throws Exception {
		Term f = TermParser.createTerm("f(a, 12)");
		assertEquals(KAON2Manager.factory().functionalTerm("f", KAON2Manager.factory().constant("a"),
				KAON2Manager.factory().constant(Long.valueOf(12))), f);
		Namespaces ns = new Namespaces();
		ns.registerPrefix("ex", "http://ex.org/#");
		// a qualified name is the functional term of the namespace function symbol (a hidden string) over
		// the namespace, kept as quoted string text like every string constant, and the local name
		Term john = TermParser.createTerm("ex#John", ns);
		assertEquals(KAON2Manager.factory().functionalTerm(NewFLogicStandards.NAMESPACE_FUNCTION_SYMBOL,
				KAON2Manager.factory().constant("\"http://ex.org/#\""), KAON2Manager.factory().constant("John")), john);
		assertEquals(john, TermParser.createTerm("\"http://ex.org/#\"#John"));
		Config config = new Config();
		assertEquals(KAON2Manager.factory().constant("b"), config.groundTerm("b", new Namespaces()));
	}

	@Test(expected = ParseException.class)
	public void textThatDoesNotParse() throws Exception {
		TermParser.createTerm("f(a,");
	}
}
