package com.galvaro.apibase;

import org.semanticweb.kaon2.api.ProgressListener;

/**
 * A progress listener that ignores all notifications; used when the caller passes none.
 */
public class DefaultProgressListener implements ProgressListener {

    public void operationStarted() {
    }

    public void operationCompleted() {
    }

    public void operationAborted() {
    }

    public void phaseStarted(String phase) {
    }

    public void phaseCompleted(String phase) {
    }

    public void workUnitCompleted(int completed, int total) {
    }

    public void ontologyProcessingStarted(String ontologyURI) {
    }

    public void ontologyProcessingCompleted(String ontologyURI) {
    }
}
