package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The context of a rewriting run: it tells the rewriters whether the run was interrupted.
 */
public class RewriterContextImpl implements RewriterContext {

    /** the object the run works for, if any */
    protected final Object owner;

    protected final InterruptFlag interruptFlag;

    public RewriterContextImpl(Object owner, InterruptFlag interruptFlag) {
        this.owner = owner;
        this.interruptFlag = interruptFlag;
    }

    public void checkInterrupted() throws InterruptedException {
        interruptFlag.checkInterrupted();
    }
}
