package com.galvaro.api.flogic.event;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Ontology event that gets fired when an ontology associated with
 * <code>getImportedOntologyURI</code> had removed or added some facts.
 */
public class ImportUpdatedEvent extends SourceOntologyEvent {

    private final OntologyChangeEvent.ChangeType _changeType;
    /**
     * Only the URI of the import is held, so a listener that needs the imported ontology must
     * resolve it itself.
     */
    private final String _importedOntologyURI;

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
     * @param changeType
     *            if added or removed
     * @param importedUri
     *            uri of associated import-ontology
     */
    public ImportUpdatedEvent(long time, Ontology ontology, Ontology source,
            OntologyChangeEvent.ChangeType changeType, String importedUri) {
        // Neither value is checked; a null change type or URI passes through to listeners
        // unchanged.
        super(time, ontology, source);
        _changeType = changeType;
        _importedOntologyURI = importedUri;
    }

    /**
     * @return OntologyEvent.EventType. ImportUpdated
     */
    @Override
    public EventType getEventType() {
        return EventType.ImportUpdated;
    }

    /**
     * @return ChangeType - if imported ontology was added or removed.
     */
    public OntologyChangeEvent.ChangeType getChangeType() {
        return _changeType;
    }

    /**
     * @return String - the URI of the imported ontology that was updated.
     */
    public String getImportedOntologyURI() {
        return _importedOntologyURI;
    }
}
