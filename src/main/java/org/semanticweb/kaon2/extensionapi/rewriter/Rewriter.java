package org.semanticweb.kaon2.extensionapi.rewriter;

import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A step that turns a collection of input objects (axioms, rules) into a collection of output objects.
 *
 * @param <I> the type of the input objects
 * @param <O> the type of the output objects
 */
public interface Rewriter<I, O> {

    /**
     * Rewrites the given objects.
     *
     * @param context the context of the rewriting (gives access to the interrupt state)
     * @param input the objects to rewrite
     * @return the rewritten objects
     */
    Collection<O> rewrite(RewriterContext context, Collection<I> input) throws KAON2Exception, InterruptedException;
}
