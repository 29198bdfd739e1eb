package org.semanticweb.kaon2.extensionapi.rewriter;

/**
 * The context a {@link Rewriter} runs in.
 */
public interface RewriterContext {

    /**
     * @throws InterruptedException if the operation the rewriting belongs to has been interrupted
     */
    void checkInterrupted() throws InterruptedException;
}
