package com.galvaro.datamodel.compiler.flogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.flogic.flparser.hornnodes.HornAtom;
import com.galvaro.flogic.flparser.hornnodes.HornRule;
import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.importx.IOListener;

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
		// also a term at the very start of the text
		assertEquals("ex#b[a->c].", new NamespaceRuleParser(ns).parse("\"http://ex.org/#\"#b[a->c]."));
	}

	@Test
	public void collectsTheTermsOfRules() throws Exception {
		TermCollector collector = new TermCollector();
		new FLogicParser(new StringReader("?- p(a), q(f(b)).")).parse(collector);
		assertEquals(Arrays.asList("p(a)", "q(f(b))"), Arrays.asList(collector.getTerms()));
	}

	@Test
	public void prefixesTheTermsOfAxioms() throws Exception {
		String out = AxiomTermRewriter.rewriteAxioms("q(?X) :- ?X[a->b].", "http://ex.org/#");
		// the method value becomes a literal whose predicate name is a hidden (empty) string, as are the names
		// looked for: its first two arguments count, the bound ?X stays and a gets the namespace (the hidden
		// separator in between is empty); the value b is a later argument and stays
		assertEquals("q(?X) :- ?X[http://ex.org/#a->b].", out);
	}

	@Test
	public void translatesHornRules() throws Exception {
		final List<Object> read = new ArrayList<Object>();
		IOListener listener = (IOListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IOListener.class}, (proxy, method, args) -> {
					if (method.getName().equals("axiomRead"))
						read.add(args[0]);
					return null;
				});
		Vector<HornAtom> head = new Vector<HornAtom>();
		head.add(atom("q(a)"));
		Vector<HornAtom> body = new Vector<HornAtom>();
		body.add(atom("p(a, 3)"));
		HornRule rule = new HornRule(new HornRule.Identifier("http://ex.org/#", "r1"), head, body);
		RuleTranslator translator = new RuleTranslator();
		try {
			translator.translateRule(rule, "q(a) :- p(a, 3).", listener, "http://ex.org/#");
			fail();
		} catch (ParseException e) {
			// the axiom text of the constant a is built around hidden (empty) pieces: "aahttp://ex.org/#"
			// is no F-Logic statement, so the factory rejects it before any axiom is read
			assertTrue(read.isEmpty());
		}
		// the rule was marked as translated first: asked again, it gives its signature (namespace, hidden
		// empty separator, local name) at once
		assertEquals("http://ex.org/#r1", translator.translateRule(rule, "q(a) :- p(a, 3).", listener, "http://ex.org/#"));
		assertTrue(read.isEmpty());
	}

	private static HornAtom atom(String text) throws Exception {
		CompoundTerm term = (CompoundTerm) new FLogicParser(new StringReader(text)).parseTerm();
		return new HornAtom(term.getFunctor(), term, term.getSubterms(), false);
	}
}
