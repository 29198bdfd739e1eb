/*
 * Ontology event that records a source ontology id and a pair of TTerm values next to the target
 * ontology id: the term to replace and the term to put in its place. Both terms are kept by
 * reference.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.logic.TTerm;

public class TTermReplacedOntologyEvent extends TOntologyEvent {
	private static final long serialVersionUID = -2522445291392593793L;

	private final int _sourceOntologyId;
	private final TTerm _termToReplace;
	private final TTerm _replaceWith;

	public TTermReplacedOntologyEvent(int ontologyId, int sourceOntologyId, TTerm termToReplace, TTerm replaceWith) {
		super(ontologyId);
		_sourceOntologyId = sourceOntologyId;
		_termToReplace = termToReplace;
		_replaceWith = replaceWith;
	}

	public int getSourceOntologyId() {
		return _sourceOntologyId;
	}

	public TTerm getTermToReplace() {
		return _termToReplace;
	}

	public TTerm getReplaceWith() {
		return _replaceWith;
	}
}
