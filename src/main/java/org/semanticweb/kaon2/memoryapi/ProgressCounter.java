package org.semanticweb.kaon2.memoryapi;

import com.galvaro.extensionalDB.basics.TermReplaceProgress;

import org.semanticweb.kaon2.api.ProgressListener;

/**
 * The progress of a term replacement under the names the ontology uses.
 */
class ProgressCounter extends TermReplaceProgress {
    /** The number of units of work. */
    final int total;

    ProgressCounter(ProgressListener listener, int total) {
        super(listener, total);
        this.total = total;
    }

    void step() {
        workUnitProcessed();
    }
}
