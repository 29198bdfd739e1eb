package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

/**
 * Ontology event that gets fired when the ontology is closed ( <code>close()</code> was called on the ontology).
 */
public class ClosedEvent extends OntologyEvent {

    /**
     * Constructor.
     * 
     * @param time
     *            time of event creation in milliseconds (see System.currentTimeMillis())
     * @param ontology the ontology that is closed.
     */
    public ClosedEvent(long time,Ontology ontology) {
        // Extends OntologyEvent directly, so no source ontology is recorded; listeners get only
        // the time and the closed ontology.
        super(time, ontology);
    }

    /**
     * @return OntologyEvent.EventType. Closed
     */
    @Override
    public EventType getEventType() {
        return EventType.Closed;
    }

}
