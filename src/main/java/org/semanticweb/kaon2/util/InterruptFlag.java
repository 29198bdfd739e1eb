package org.semanticweb.kaon2.util;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A flag that one thread sets to ask a long-running operation in another thread to stop; the operation polls it.
 */
public class InterruptFlag {
    /** A flag that nobody interrupts. */
    public static final InterruptFlag NO_INTERRUPT=new InterruptFlag();

    protected volatile boolean interrupted;

    public void interrupt() {
        interrupted=true;
    }

    public void checkInterrupted() throws InterruptedException {
        if (interrupted) throw new InterruptedException();
    }

    public void checkInterruptedKAON2() throws KAON2Exception {
        if (interrupted) throw new KAON2Exception(new InterruptedException());
    }
}
