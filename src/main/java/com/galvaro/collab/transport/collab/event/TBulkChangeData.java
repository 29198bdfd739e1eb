package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.logic.TFactFormula;

/**
 * The transport form of a bulk change: the facts that select what changes, the facts added or removed, and
 * whether they are added or removed.
 */
public class TBulkChangeData implements Transportable {

	private static final long serialVersionUID = 1282646338712006125L;

	private final TFactFormula[] _queryFormulae;

	private final TFactFormula[] _updateFormulae;

	private final TOntologyChangeData.TChangeType _changeType;

	public TBulkChangeData(final TFactFormula[] queryFormulae, final TFactFormula[] updateFormulae, final TOntologyChangeData.TChangeType changeType) {
		_queryFormulae = queryFormulae;
		_updateFormulae = updateFormulae;
		_changeType = changeType;
	}

	public TFactFormula[] getQueryFormulae() {
		return _queryFormulae;
	}

	public TFactFormula[] getUpdateFormulae() {
		return _updateFormulae;
	}

	public TOntologyChangeData.TChangeType getChangeType() {
		return _changeType;
	}

}
