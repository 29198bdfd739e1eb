/*
 * Parses F-Logic text and inspects the result. It covers rules, facts and queries compiled into
 * molecule, atom, negation and disjunction nodes, qualified names resolved through declared or
 * default namespaces, source positions of terms, and error reporting with and without recovery.
 * parse hands every parsed node and namespace declaration to a Collector listener, and each test
 * reads its results from the collector after parse returns.
 */
package com.galvaro.flogic.flparser.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.flogic.flparser.compilernodes.ConjunctionNode;
import com.galvaro.flogic.flparser.compilernodes.Formula;
import com.galvaro.flogic.flparser.compilernodes.MethodNode;
import com.galvaro.flogic.flparser.compilernodes.MoleculeNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.hornnodes.HornAtom;
import com.galvaro.flogic.flparser.parsernodes.ParsedNode;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.ExpressionTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.ListTerm;
import com.galvaro.flogic.flparser.terms.SymbolTerm;
import com.galvaro.flogic.flparser.terms.Term;
import com.galvaro.parsers.ModuleListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FLogicParserTest {

	/**
	 * Records parsed nodes and namespace declarations in order; the module and import callbacks do
	 * nothing.
	 */
	private static class Collector implements ModuleListener {
		final List<ParsedNode> nodes = new ArrayList<ParsedNode>();
		final List<String> namespaces = new ArrayList<String>();

		public void moduleRead(String module) {
		}

		public void moduleImportRead(String moduleImport) {
		}

		public void namespaceMappingRead(String prefix, String uri) {
			// Stored as prefix=uri so that the whole list can be compared as one string.
			namespaces.add(prefix + "=" + uri);
		}

		public void mediate(ParsedNode node) {
			nodes.add(node);
		}
	}

	private static Collector parse(String text) throws Exception {
		final Collector c = new Collector();
		new FLogicParser(new StringReader(text)).parse(c);
		return c;
	}

	private static String source(String text, Term t) {
		// The offsets index the parsed text directly: start inclusive, end exclusive, as substring
		// takes them.
		return text.substring(t.getStartOffset(), t.getEndOffset());
	}

	@Test
	public void parsesRule() throws Exception {
		final String text = "?X:Adult[age->?A] :-\n  ?X:Person[born->?B], ?A is 2024 - ?B, ?A >= 18, not ?X:Robot.";
		final Collector c = parse(text);
		assertEquals(1, c.nodes.size());
		final RuleNode rule = (RuleNode) c.nodes.get(0).getCompiledNode();
		assertFalse(rule.isQuery());
		assertFalse(rule.isFact());
		assertEquals(1, rule.getHead().size());
		final MoleculeNode head = (MoleculeNode) rule.getHead().get(0);
		assertEquals("?X", head.getObject().toString());
		assertEquals("Adult", head.getInstanceOf().toString());
		assertEquals("->", head.getMethods().get(0).getArrow());

		final List<Formula> body = rule.getBody();
		// The four body formulas are a molecule, an is-builtin, a comparison and a negation, in
		// source order.
		assertEquals(4, body.size());
		final MoleculeNode m = (MoleculeNode) body.get(0);
		assertTrue(m.getObject().getTerm() instanceof SymbolTerm);
		final HornAtom is = (HornAtom) body.get(1);
		assertTrue(is.isBuiltin());
		assertEquals("is", is.getPredicateName());
		assertTrue(is.getArguments()[1] instanceof ExpressionTerm);
		// The printed expression drops the spaces of the source.
		assertEquals("2024-?B", is.getArguments()[1].toString());
		// For a comparison, the predicate field holds the operator itself.
		assertEquals(">=", ((HornAtom) body.get(2)).predicate);
		assertTrue(body.get(3) instanceof com.galvaro.flogic.flparser.compilernodes.NegationNode);

		// positions: line 2, columns from 1, end column inclusive
		final Term born = m.getMethods().get(0).getMethod().getTerm();
		assertEquals(2, born.getBeginLine());
		assertEquals(13, born.getBeginColumn());
		assertEquals(16, born.getEndColumn());
		assertEquals("born", source(text, born));
	}

	@Test
	public void parsesFactWithMolecule() throws Exception {
		final String text = ":- prefix ex = \"http://ex.org/#\".\n"
				+ "ex#john:ex#Person[ex#name->\"John\"; ex#kids->>{ex#ann, 'Bob Smith'}; ex#age*->42]@mod1.\n"
				+ "parent(ex#john, #ann).";
		final Collector c = new Collector();
		final FLogicParser parser = new FLogicParser(new StringReader(text));
		// The default namespace is used for names written with an empty prefix, such as #ann in
		// the second statement.
		parser.setDefaultNamespace("http://default/#");
		parser.parse(c);
		assertEquals("[ex=http://ex.org/#]", c.namespaces.toString());
		assertEquals(2, c.nodes.size());
		final RuleNode fact = (RuleNode) c.nodes.get(0).getFormula();
		assertTrue(fact.isFact());
		final MoleculeNode m = (MoleculeNode) fact.getHead().get(0);
		final Term john = m.getObject().getTerm();
		assertTrue(john.isQualifiedName());
		// A qualified name is a compound term of the namespace URI string and the local name, so
		// the prefix ex has been resolved.
		assertEquals("\"http://ex.org/#\"", ((CompoundTerm) john).getArgument(0).toString());
		assertEquals("john", ((ConstantTerm) ((CompoundTerm) john).getArgument(1)).getName());
		// The offsets still cover the name as written, with its prefix.
		assertEquals("ex#john", source(text, john));
		assertEquals("mod1", m.getModule().toString());
		final List<MethodNode> methods = m.getMethods();
		assertEquals(3, methods.size());
		assertEquals("\"John\"", methods.get(0).getValues().get(0).toString());
		// ->> with braces makes a set-valued method with two values; the quoted name keeps its
		// quotes when printed.
		assertTrue(methods.get(1).isSetValued());
		assertEquals(2, methods.get(1).getValues().size());
		assertEquals("'Bob Smith'", methods.get(1).getValues().get(1).toString());
		// *-> marks the method inheritable, and 42 is read as a long.
		assertTrue(methods.get(2).isInheritable());
		assertEquals(42L, ((ConstantTerm) methods.get(2).getValues().get(0).getTerm()).getLongValue());

		final HornAtom parent = (HornAtom) ((RuleNode) c.nodes.get(1).getFormula()).getHead().get(0);
		assertEquals("parent", parent.getPredicateName());
		assertEquals("\"http://default/#\"#ann", parent.getArguments()[1].toString());
		// getText gives the statement's source text, including the closing period.
		assertEquals("parent(ex#john, #ann).", c.nodes.get(1).getText());
	}

	@Test
	public void parsesQuery() throws Exception {
		final Collector c = parse("?- ?X::c, p(?X, [a, 1.5 | ?T]), (?X = b ; ?X != a), f(?X)[m=>>string].");
		final RuleNode q = (RuleNode) c.nodes.get(0).getCompiledNode();
		assertTrue(q.isQuery());
		// A query starts with ?- and has no head, so getHead returns null.
		assertNull(q.getHead());
		final List<Formula> body = q.getBody();
		assertEquals(4, body.size());
		assertEquals("c", ((MoleculeNode) body.get(0)).getSubClassOf().toString());
		final HornAtom p = (HornAtom) body.get(1);
		final ListTerm list = (ListTerm) p.getArguments()[1];
		// elements holds only the two items before the bar; the tail ?T is printed after the |.
		assertEquals(2, list.getElements().length);
		assertTrue(((ConstantTerm) list.getElements()[1]).isDouble());
		assertEquals("[a,1.5|?T]", list.toString());
		assertTrue(body.get(2) instanceof com.galvaro.flogic.flparser.compilernodes.DisjunctionNode);
		final MoleculeNode sig = (MoleculeNode) body.get(3);
		assertTrue(sig.getObject().getTerm() instanceof CompoundTerm);
		// =>> makes a signature method, here on the compound object f(?X).
		assertTrue(sig.getMethods().get(0).isSignature());
	}

	@Test
	public void parsesTerm() throws Exception {
		FLogicParser parser = new FLogicParser(new StringReader("f(a, \"s\", -3, g(?X))"));
		final FLogicTerm t = parser.parseTerm();
		assertEquals("f(a,\"s\",-3,g(?X))", t.toString());
		// The -3 argument is read as one negative long constant, not as a minus applied to 3.
		assertEquals(-3L, ((ConstantTerm) ((CompoundTerm) t).getArgument(2)).getValue());
		assertEquals(1, t.getStartPosition());
		// The 20-character text runs from position 1 to position 20, so positions count from 1 and
		// the end is inclusive.
		assertEquals(20, t.getEndPosition());

		parser = new FLogicParser(new StringReader("p#a"));
		try {
			parser.parseTerm();
			fail("unknown prefix");
		} catch (ParseException e) {
			// The unknown prefix p is reported at column 1, where the name starts.
			assertEquals(1, e.getColumn());
		}
		parser = new FLogicParser(new StringReader("p#a"));
		parser.setLenient(true);
		// In lenient mode the unknown prefix is accepted and the name is printed as written.
		assertEquals("p#a", parser.parseTerm().toString());
	}

	@Test
	public void reportsErrorPosition() throws Exception {
		try {
			parse("a:b.\np(a :- q.");
			fail("no ParseException");
		} catch (ParseException e) {
			assertEquals(2, e.getLine());
			// In "p(a :- q." the error lands on ":-" at column 5, where the closing parenthesis
			// was expected.
			assertEquals(5, e.getColumn());
		}
		final Collector c = new Collector();
		final FLogicParser parser = new FLogicParser(new StringReader("a:b.\np(a :- q.\nc::d."));
		// With recovery, the faulty statement is skipped, the other two statements still reach the
		// collector, and one error is recorded.
		parser.setErrorRecovery(true);
		parser.parse(c);
		assertEquals(2, c.nodes.size());
		assertEquals(1, parser.getErrors().size());
		try {
			parse("a[b->\"unterminated].");
			fail("no LexerException");
		} catch (LexerException e) {
			// Column 6 is the opening quote of the string that never ends.
			assertEquals(6, e.getColumn());
		}
	}

	@Test
	public void headAndBodyAreConjunctions() throws Exception {
		// This rule uses the FORALL and <- form, with a comma-separated head and both "and" and
		// "AND" between body parts.
		final Collector c = parse("FORALL X, Y a:c, b:c <- X:c and Y:d AND p(X).");
		final RuleNode r = (RuleNode) c.nodes.get(0).getCompiledNode();
		assertEquals(2, r.getHead().size());
		assertEquals(3, r.getBody().size());
		// The plain X is read as a SymbolTerm, just as ?X was in the first rule.
		assertTrue(((MoleculeNode) r.getBody().get(0)).getObject().getTerm() instanceof SymbolTerm);
		assertTrue(r.getBodyNode() instanceof ConjunctionNode);
	}
}
