/*
 * Runs F-Logic axioms through the rewriter pipeline and through the F-Logic rewriter. It also
 * checks the module and attribute name encodings used in stored predicate names.
 */
package com.galvaro.apibase.rewriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvaro.apibase.rewriter.namesground.AngPredicateChecker;
import com.galvaro.apibase.rewriter.namesground.MngEncodingChecker;
import com.galvaro.config.Config;

import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class RewriterPipelineTest {

	/**
	 * The interrupt check of this context does nothing, so no rewrite is ever cut short.
	 */
	private static final RewriterContext CONTEXT = new RewriterContext() {
		public void checkInterrupted() {
		}
	};

	@Test
	public void rewritesFLogicAxiomsIntoStoredForm() throws Exception {
		// A fact and a rule parsed from text. The fact must come through unchanged, and the rule
		// with head r must remain among the rewritten rules.
		List<Axiom> axioms = KAON2Manager.factory().axioms("p(a).\nr(?X) :- p(?X), q(?X).", new Namespaces());
		Collection<Axiom> result = new RewriterPipeline(new Config(), null).rewrite(CONTEXT, axioms);
		assertTrue(result.contains(axioms.get(0)));
		Collection<Rule> rules = RuleFilterRewriter.filterRules(result);
		assertFalse(rules.isEmpty());
		assertEquals("r", rules.iterator().next().getHeadLiteral(0).getPredicateSymbol().getName());
	}

	@Test
	public void namesGroundCheckersEncodeAndDecode() throws Exception {
		PredicateSymbol p = KAON2Manager.factory().predicateSymbol("http://ex.org/#p", 3);
		Term module = KAON2Manager.factory().constant("http://ex.org/m");
		// Encoding folds the module into the predicate and takes arity 3 to 2. decode, moduleOf
		// and isModuleEncodingOf then recover the parts.
		PredicateSymbol encoded = MngEncodingChecker.encodeWithModule(p, module);
		assertEquals(2, encoded.getArity());
		assertTrue(MngEncodingChecker.isModuleEncoded(encoded));
		assertEquals(p, MngEncodingChecker.decode(encoded, false));
		assertEquals(module, MngEncodingChecker.moduleOf(encoded));
		assertTrue(MngEncodingChecker.isModuleEncodingOf(encoded, p));
		// The attribute predicate name is built from the constant age, and getAttributeName reads
		// the name back.
		PredicateSymbol att = KAON2Manager.factory().predicateSymbol(
				AngPredicateChecker.attributePredicateName(KAON2Manager.factory().constant("age")), 3);
		assertTrue(AngPredicateChecker.isAttributeEncoded(att));
		assertEquals("age", AngPredicateChecker.getAttributeName(att.getName()));
	}

	@Test
	public void implicationInARuleBodyReadsAsNotAntecedentOrConsequent() throws Exception {
		KAON2Factory f = KAON2Manager.factory();
		Variable x = f.variable("X");
		Literal head = f.literal(true, f.predicateSymbol("h", 1), new Term[] { x });
		Literal a = f.literal(true, f.predicateSymbol("a", 1), new Term[] { x });
		Literal b = f.literal(true, f.predicateSymbol("b", 1), new Term[] { x });
		// The body is the implication a(X) to b(X), which is expected to split into two rules. One
		// rule has a negative a(X) body literal and the other a positive b(X) literal, so each
		// body literal is positive exactly when it is b.
		Rule rule = f.rule(f.constant("r1"), head, new Formula[] { f.implication(a, b) });
		Collection<Axiom> result = new FLogicRewriter(null).rewrite(CONTEXT, List.of(rule));
		assertEquals(2, result.size());
		for (Axiom axiom : result) {
			Literal body = ((Rule) axiom).getBodyLiteral(0);
			assertEquals(body.getPredicateSymbol().getName().equals("b"), body.isPositive());
		}
	}
}
