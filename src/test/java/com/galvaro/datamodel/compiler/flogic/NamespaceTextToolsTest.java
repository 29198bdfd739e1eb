package com.galvaro.datamodel.compiler.flogic;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Arrays;

import com.galvaro.flogic.flparser.parser.FLogicParser;

import org.junit.Test;
import org.semanticweb.kaon2.api.Namespaces;

public class NamespaceTextToolsTest {

	@Test
	public void abbreviatesNamespacesInRuleText() throws Exception {
		Namespaces ns = new Namespaces();
		ns.registerPrefix("ex", "http://ex.org/#");
		String out = new NamespaceRuleParser(ns).parse("p(?X) :- q(?X, \"http://ex.org/#\"#b).");
		// the compound term holding the full name is printed again with the prefix
		assertEquals("p(?X) :- q(?X,ex#b).", out);
	}

	@Test
	public void collectsTheTermsOfRules() throws Exception {
		TermCollector collector = new TermCollector();
		new FLogicParser(new StringReader("?- p(a), q(f(b)).")).parse(collector);
		assertEquals(Arrays.asList("p(a)", "q(f(b))"), Arrays.asList(collector.getTerms()));
	}
}
