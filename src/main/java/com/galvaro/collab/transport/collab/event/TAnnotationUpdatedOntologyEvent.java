/*
 * Ontology event that keeps the target ontology id in TOntologyEvent and adds the id of the source
 * ontology of the change and the kind of change as a TOntologyChangeData.TChangeType, both fixed
 * at construction.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.collab.TOntologyChangeData;

public class TAnnotationUpdatedOntologyEvent extends TOntologyEvent {
    private static final long serialVersionUID = 3944245264133285329L;

	private final int _sourceOntologyId;
    private final TOntologyChangeData.TChangeType _changeType;

    public TAnnotationUpdatedOntologyEvent(int ontologyId, int sourceOntologyId, TOntologyChangeData.TChangeType changeType) {
        super(ontologyId);
        _sourceOntologyId = sourceOntologyId;
        _changeType = changeType;
    }

    public int getSourceOntologyId() {
        return _sourceOntologyId;
    }

    public TOntologyChangeData.TChangeType getChangeType() {
        return _changeType;
    }
}
