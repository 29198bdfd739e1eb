/*
 * Ontology event that carries a source ontology id, an array of TOntologyChangeData changes, and
 * two TEntity arrays for added and removed entities. All are stored as given, with no copy or null
 * check, and each getter returns the same array object, so a caller that modifies one changes the
 * event itself.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.collab.TOntologyChangeData;

public class TUpdatedOntologyEvent extends TOntologyEvent {
	private static final long serialVersionUID = 2711982805799850720L;

	private final int _sourceOntologyId;
    private final TOntologyChangeData[] _changes;
    private final TEntity[] _added;
    private final TEntity[] _removed;

    public TUpdatedOntologyEvent(int ontologyId, int sourceOntologyId, TOntologyChangeData[] changes, TEntity[] added, TEntity[] removed) {
        super(ontologyId);
        _sourceOntologyId = sourceOntologyId;
        _changes = changes;
        _added = added;
        _removed = removed;
    }

    public int getSourceOntologyId() {
        return _sourceOntologyId;
    }

    public TOntologyChangeData[] getChanges() {
        return _changes;
    }

    public TEntity[] getAdded() {
        return _added;
    }

    public TEntity[] getRemoved() {
        return _removed;
    }
}
