package com.galvaro.collab.client;

import java.io.PrintWriter;

import org.semanticweb.kaon2.api.ProgressListener;

/**
 * Progress listener which writes its output to a provided stream.
 */
class PrintWriterProgressListener implements ProgressListener {
    private PrintWriter writer;

    /**
     * Constructor.
     *
     * @param writer stream to write progress information to
     */
    PrintWriterProgressListener(PrintWriter writer) {
        this.writer = writer;
    }

    /**
     * Indicates that a logical phase of the operation indicated by the last operationStarted() call has started.
     *
     * @param phase a human-readable phase descriptor
     */
    public void phaseStarted(String phase) {
        try {
            writer.write(phase);
            writer.flush();
        } catch (Exception ex) {
        }
    }

    /**
     * Indicates that the most recent phase has been completed.
     *
     * @param phase a human-readable phase descriptor; matches the descriptor passed to the last phaseStarted() call.
     */
    public void phaseCompleted(String phase) {
    }

    /**
     * Indicates to the listener that the current operation has started.
     */
    public void operationStarted() {
    }

    /**
     * Indicates to the listener that the current operation has been aborted; i.e. no phase will be completed.
     */
    public void operationAborted() {
    }

    /**
     * Indicates to the listener that the current operation has been completed.
     */
    public void operationCompleted() {
    }

    /**
     * Indicates that a unit of work has been completed.
     *
     * @param completed the number of completed work units
     * @param total     the total number of work units
     */
    public void workUnitCompleted(int completed, int total) {
    }

    /**
     * Indicates to the listener that the processing of the given ontology has started.
     *
     * @param uri a URI identifying the ontology
     */
    public void ontologyProcessingStarted(String uri) {
    }

    /**
     * Indicates to the listener that the processing of the given ontology has been completed.
     *
     * @param uri a URI identifying the ontology
     */
    public void ontologyProcessingCompleted(String uri) {
    }
}
