package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Ontology event that gets fired when an axiom or an entitie's annotation gets added or removed.
 */
public class AnnotationUpdatedEvent extends SourceOntologyEvent {

    /**
     * Says whether the annotation was added or removed; it is stored unchecked, so a null passed
     * in reaches listeners.
     */
    private final OntologyChangeEvent.ChangeType _changeType;

    private final Annotation _annotation;

    /**
     * Constructor.
     * 
     * @param time
     *            time of event creation in milliseconds (see System.currentTimeMillis())
     * @param ontology
     *            ontology, that is currently updated and fired this event
     * @param source
     *            source of the update
     * @param changeType
     *            if added or removed
     * @param annotation
     *            updated annotation
     */
    public AnnotationUpdatedEvent(long time, Ontology ontology, Ontology source,
            OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
        // Both fields are final and set only here, so the event never changes; the annotation
        // object is held by reference, not copied.
        super(time, ontology, source);
        _changeType = changeType;
        _annotation = annotation;
    }

    /**
     * Returns the change type (added or removed) of the annotation.
     * 
     * @return the change type (added or removed) of the annotation
     */
    public OntologyChangeEvent.ChangeType getChangeType() {
        return _changeType;
    }

    /**
     * Returns the updated annotation.
     * 
     * @return the updated annotation
     */
    public Annotation getAnnotation() {
        return _annotation;
    }

    /**
     * @return EventType. AnnotationUpdated
     */
    @Override
    public EventType getEventType() {
        return EventType.AnnotationUpdated;
    }

}
