package org.semanticweb.kaon2.api;

import java.io.Serializable;
import java.util.List;

import org.semanticweb.kaon2.api.logic.FactFormula;

/**
 * A change of many facts at once: for every binding of the variables that makes the query
 * formulae true, the update formulae under that binding are added or removed.
 */
public class BulkChangeEvent implements Serializable {

    private static final long serialVersionUID = -6406262366745384375L;

    /** The kind of a bulk change. */
    public enum BulkChangeType {
        ADD,
        REMOVE
    }

    protected final List<FactFormula> m_queryFormulae;
    protected final List<FactFormula> m_updateFormulae;
    protected final BulkChangeType m_changeType;

    public BulkChangeEvent(List<FactFormula> queryFormulae, List<FactFormula> updateFormulae, BulkChangeType changeType) {
        m_queryFormulae = queryFormulae;
        m_updateFormulae = updateFormulae;
        m_changeType = changeType;
    }

    public List<FactFormula> getQueryFormulae() {
        return m_queryFormulae;
    }

    public List<FactFormula> getUpdateFormulae() {
        return m_updateFormulae;
    }

    public BulkChangeType getChangeType() {
        return m_changeType;
    }
}
