/*
 * Copies the input axioms unchanged into a new list in iteration order, so later stages of a chain
 * work on a list separate from the caller's collection; toCollection wraps one axiom in a new
 * single-element list.
 */
package com.galvaro.apibase.rewriter;

import java.util.ArrayList;
import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class PassThroughRewriter implements Rewriter<Axiom, Axiom> {

	@Override
	public Collection<Axiom> rewrite(RewriterContext rewriterContext, Collection<Axiom> input) {
		Collection<Axiom> result = new ArrayList<Axiom>();
		for (Axiom axiom : input) {
			result.add(axiom);
		}
		return result;
	}

	
	public Collection<Axiom> toCollection(Axiom axiom) {
		Collection<Axiom> result = new ArrayList<Axiom>();
		result.add(axiom);
		return result;
	}
	
}
