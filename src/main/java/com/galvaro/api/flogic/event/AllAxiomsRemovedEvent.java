package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

/**
 * Ontology event that gets fired when the updates of <code>getSourceOntology</code> were revoked or <code>getSourceOntology</code> was removed.
 */
public class AllAxiomsRemovedEvent extends SourceOntologyEvent {



    /**
     * Unlike ChangedDrasticallyEvent, this event keeps the source ontology whose updates were
     * revoked or which was removed.
     */
    public AllAxiomsRemovedEvent(long time, Ontology ontology, Ontology source) {
        super(time, ontology, source);
    }

    /**
     * @return OntologyEvent.EventType. EventType.RemovedAll
     */
    @Override
    public OntologyEvent.EventType getEventType() {
        return EventType.RemovedAll;
    }
}
