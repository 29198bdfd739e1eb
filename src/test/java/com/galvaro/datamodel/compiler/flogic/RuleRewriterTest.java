/*
 * Checks that RuleRewriter replaces a term given as text or as a KAON2 term, leaving the rest of
 * the rule text as it was. It also checks that an unparseable rule is returned unchanged and what
 * main prints.
 */
package com.galvaro.datamodel.compiler.flogic;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;

public class RuleRewriterTest {

	@Test
	public void replacesATermLeavingTheRestAsItWas() throws Exception {
		// The newline and indentation show that layout is kept and only the matching term changes.
		String rule = "?X:Adult :- ?X[age->?A],\n  ?A >= 18, parent(?X, john).";
		assertEquals("?X:Adult :- ?X[age->?A],\n  ?A >= 18, parent(?X, mary).",
				new RuleRewriter().rewriteWithTexts(rule, "john", "mary"));
		assertEquals("?X:Grownup :- ?X[age->?A],\n  ?A >= 18, parent(?X, john).",
				new RuleRewriter().rewriteWithTermAndText(rule, KAON2Manager.factory().constant("Adult"), "Grownup"));
		// Both occurrences of a, in the head and in the body, are replaced, while c stays.
		assertEquals("p(b) :- q(b, c).", new RuleRewriter().rewriteWithTerms("p(a) :- q(a, c).",
				KAON2Manager.factory().constant("a"), KAON2Manager.factory().constant("b")));
	}

	@Test
	public void leavesARuleThatDoesNotParseAsItWas() throws Exception {
		// The missing parenthesis stops parsing; the input comes back unchanged rather than
		// raising an exception.
		assertEquals("p(a :- q(a).", new RuleRewriter().rewriteWithTexts("p(a :- q(a).", "a", "b"));
	}

	@Test
	public void mainPrintsTheRewrittenDemoRule() throws Exception {
		// System.out is restored in finally, as in the other output tests.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			RuleRewriter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// the demo rule is hidden (empty): one empty line
		assertEquals("", buffer.toString().trim());
	}
}
