package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Ontology event that gets fired when <code>executeBulkUpdate</code> was called.
 */
public class BulkUpdatedEvent extends SourceOntologyEvent {
    /**
     * Protected so subclasses can reach the wrapped KAON2 bulk change; it is stored as passed,
     * with no copy or null check.
     */
    protected final BulkChangeEvent _event;

    public BulkUpdatedEvent(long time, Ontology ontology, Ontology source,
            BulkChangeEvent event) {
        super(time, ontology, source);
        _event = event;
    }

    /**
     * @return OntologyEvent.EventType. BulkUpdated
     */
    @Override
    public EventType getEventType() {
        return EventType.BulkUpdated;
    }

    /**
     * @return BulkChangeEvent - the event describing the change.
     */
    public BulkChangeEvent getBulkChangeEvent() {
        return _event;
    }
}
