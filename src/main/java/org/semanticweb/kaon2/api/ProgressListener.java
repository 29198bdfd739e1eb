package org.semanticweb.kaon2.api;

/**
 * Receives notifications about the progress of a long operation.
 */
public interface ProgressListener {
    void operationStarted();
    void operationCompleted();
    void operationAborted();
    void phaseStarted(String phase);
    void phaseCompleted(String phase);
    void workUnitCompleted(int completed, int total);
    void ontologyProcessingStarted(String ontologyURI);
    void ontologyProcessingCompleted(String ontologyURI);
}
