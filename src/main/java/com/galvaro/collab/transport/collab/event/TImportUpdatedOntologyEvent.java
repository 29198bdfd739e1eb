/*
 * Ontology event recording a source ontology id, a TOntologyChangeData.TChangeType and the URI of
 * an imported ontology alongside the target ontology id.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.collab.TOntologyChangeData;

public class TImportUpdatedOntologyEvent extends TOntologyEvent {
	private static final long serialVersionUID = 4440356493517421167L;

    private final int _sourceOntologyId;
    private final TOntologyChangeData.TChangeType _changeType;
    private final String _importedOntologyURI;

    public TImportUpdatedOntologyEvent(int ontologyId, int sourceOntologyId, TOntologyChangeData.TChangeType changeType, String importedOntologyURI) {
        super(ontologyId);
        _sourceOntologyId = sourceOntologyId;
        _changeType = changeType;
        _importedOntologyURI = importedOntologyURI;
    }

    /**
     * Returns the int field autoboxed to Integer, so the result is never null even though the
     * return type allows it.
     */
    public Integer getSourceOntologyId() {
        return _sourceOntologyId;
    }

    public TOntologyChangeData.TChangeType getChangeType() {
        return _changeType;
    }

    public String getImportedOntologyURI() {
        return _importedOntologyURI;
    }
}
