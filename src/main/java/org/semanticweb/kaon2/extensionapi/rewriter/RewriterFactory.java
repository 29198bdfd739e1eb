package org.semanticweb.kaon2.extensionapi.rewriter;

/**
 * Makes {@link Rewriter}s of one kind; registered with a reasoner for a processing stage.
 *
 * @param <I> the type of the input objects of the rewriters
 * @param <O> the type of the output objects of the rewriters
 */
public interface RewriterFactory<I, O> {
}
