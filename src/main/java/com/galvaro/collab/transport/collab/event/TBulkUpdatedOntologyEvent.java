/*
 * Ontology event pairing the target ontology id, passed up to TOntologyEvent, with a source
 * ontology id and a TBulkChangeData object that is stored by reference and returned unchanged by
 * getChange.
 */
package com.galvaro.collab.transport.collab.event;

public class TBulkUpdatedOntologyEvent extends TOntologyEvent {
	private static final long serialVersionUID = -2816546869997133632L;

	private final int _sourceOntologyId;
	private final TBulkChangeData _change;

	public TBulkUpdatedOntologyEvent(final int ontologyId, final int sourceOntologyId, final TBulkChangeData change) {
		super(ontologyId);
		_sourceOntologyId = sourceOntologyId;
		_change = change;
	}

	public int getSourceOntologyId() {
		return _sourceOntologyId;
	}

	public TBulkChangeData getChange() {
		return _change;
	}
}
