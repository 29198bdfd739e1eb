package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;

/**
 * Base class for all events associated with a source ontology.
 */
public abstract class SourceOntologyEvent extends OntologyEvent {
    /**
     * The ontology that caused the update, which may differ from the ontology firing the event;
     * stored unchecked, so null passes through.
     */
    private final Ontology _sourceOntology;

    /**
     * Constructor.
     * 
     * @param time
     *            time of event creation in milliseconds (see
     *            System.currentTimeMillis())
     * @param ontology
     *            ontology, that is currently updated and fired this event
     * @param source
     *            source of the update
     */
    public SourceOntologyEvent(long time, Ontology ontology, Ontology source) {
        super(time, ontology);
        _sourceOntology = source;
    }

    /**
     * @return Ontology - the source ontology, which triggered an update action.
     */
    public Ontology getSourceOntology() {
        return _sourceOntology;
    }
}
