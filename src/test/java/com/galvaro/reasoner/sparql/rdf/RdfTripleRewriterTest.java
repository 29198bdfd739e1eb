/*
 * Builds triple literals with an anonymous AbstractTripleBuilder, puts them in a rule body and
 * runs RdfTripleRewriter over the rule with a context whose every method returns null. The first
 * rule checks that rdf:type and a property with a constant value map to two different storage
 * predicates. The second checks that a triple whose property is a variable becomes a disjunction
 * that includes the generic attribute predicate.
 */
package com.galvaro.reasoner.sparql.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvaro.files.rdf.shared.NRDFPredicates;
import com.galvaro.files.rdf.shared.NURIConstants;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Rewrites triple atoms in rule bodies into the RDF storage predicates.
 */
public class RdfTripleRewriterTest {

    private final KAON2Factory f = KAON2Manager.factory();
    private final Term base = f.constant("base");

    @Test
    public void tripleAtomsBecomeStoragePredicates() throws Exception {
        // The empty braces make an anonymous subclass with no overrides, which is all that is
        // needed to call buildLiteral over the base term.
        AbstractTripleBuilder builder = new AbstractTripleBuilder(base) {
        };
        Literal typeTriple = builder.buildLiteral(f.variable("X"), URI.create(NURIConstants.TYPE.getURI()), f.variable("C"));
        // The object is passed as a plain string; the assertion below expects it to come out as
        // the constant Anna in argument 2 of the rewritten literal.
        Literal nameTriple = builder.buildLiteral(f.variable("X"), URI.create("http://example.org/t#name"), "Anna");
        Literal head = f.literal(true, f.predicateSymbol("q", 1), f.variable("X"));
        Rule rule = f.rule(head, new Formula[] { typeTriple, nameTriple });

        // A dynamic proxy stands in for RewriterContext: every call on it returns null, and the
        // test expects the rewrite to work with that.
        RewriterContext context = (RewriterContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { RewriterContext.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        Collection<Axiom> result = new RdfTripleRewriter(base).rewrite(context, Collections.singleton(rule));

        // One rule goes in and one comes out, with body order kept: index 0 is the type triple and
        // index 1 the name triple.
        assertEquals(1, result.size());
        Rule rewritten = (Rule) result.iterator().next();
        Formula[] body = rewritten.getBodyFormulae();
        assertEquals(2, body.length);
        // rdf:type has its own predicate
        assertEquals(NRDFPredicates.TYPE_INF.getPredicate(), ((Literal) body[0]).getPredicateSymbol());
        // any other property with a constant value: a literal attribute
        assertEquals(NRDFPredicates.ATT_LITERAL_INF.getPredicate(), ((Literal) body[1]).getPredicateSymbol());
        assertEquals(f.constant("Anna"), ((Literal) body[1]).getArgument(2));

        // an unbound property: every mapped property or the generic attribute
        Literal open = builder.buildLiteral(f.variable("X"), f.variable("P"), f.variable("O"));
        Rule openRule = (Rule) new RdfTripleRewriter(base).rewrite(context,
                Collections.singleton(f.rule(head, new Formula[] { open }))).iterator().next();
        // The open triple is expected to become a single Disjunction in place of the body literal;
        // the disjuncts are copied into a list so contains can be used and the list printed in the
        // failure message.
        Disjunction alternatives = (Disjunction) openRule.getBodyFormulae()[0];
        Collection<Formula> disjuncts = new ArrayList<Formula>(alternatives.getDisjuncts());
        assertTrue(disjuncts.toString(), disjuncts.contains(f.literal(base, true, NRDFPredicates.ATT_GENERIC.getPredicate(),
                f.variable("X"), f.variable("P"), f.variable("O"))));
    }
}
