package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

/**
 * Represents an ontology event that gets fired when updates were revoked or all facts were removed.
 */
public class ChangedDrasticallyEvent extends OntologyEvent {

    /**
     * Constructor.
     * 
     * @param time
     *            time of event creation in milliseconds (see System.currentTimeMillis())
     * @param ontology
     *            ontology, that is currently updated and fired this event
     */
    public ChangedDrasticallyEvent(long time, Ontology ontology) {
        // Carries no source ontology, unlike SourceOntologyEvent subclasses, so listeners learn
        // only that this ontology changed, not from where.
        super(time, ontology);
    }

    /**
     * @return OntologyEvent.EventType. DrasticallyChanged
     */
    @Override
    public EventType getEventType() {
        return EventType.DrasticallyChanged;
    }
}
