/*
 * Base for the events an F-Logic ontology reports: each subclass fixes its kind by returning one
 * EventType, while the base keeps the time and ontology given at construction and toString prints
 * the kind followed by the ontology.
 */
package com.galvaro.api.flogic.event;

import java.io.Serializable;

import org.semanticweb.kaon2.api.Ontology;

/**
 * An event that an F-Logic ontology reports to its listeners.
 */
public abstract class OntologyEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kinds of events. */
    public enum EventType {
        OntologyUpdated, AnnotationUpdated, ImportUpdated, DrasticallyChanged, BulkUpdated, RemovedAll,
        Closed, ComplexOperation
    }

    private final long _time;

    /**
     * Transient, so a deserialized event has no ontology and its toString shows null after the
     * kind.
     */
    private final transient Ontology _ontology;

    public OntologyEvent(long time, Ontology ontology) {
        _time = time;
        _ontology = ontology;
    }

    public abstract EventType getEventType();

    public String toString() {
        return getEventType() + " " + _ontology;
    }
}
