package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * The addition or removal of one axiom, optionally with the text of the axiom.
 */
public class OntologyChangeEvent implements Serializable {

    private static final long serialVersionUID = 3034522936232163370L;

    /** The kind of a change. */
    public enum ChangeType {
        ADD,
        REMOVE
    }

    protected final Axiom m_axiom;
    protected final ChangeType m_changeType;
    protected final String m_axiomText;

    public OntologyChangeEvent(Axiom axiom, ChangeType changeType) {
        this(axiom, changeType, null);
    }

    public OntologyChangeEvent(Axiom axiom, ChangeType changeType, String axiomText) {
        m_axiom = axiom;
        m_changeType = changeType;
        m_axiomText = axiomText;
    }

    public Axiom getAxiom() {
        return m_axiom;
    }

    public ChangeType getChangeType() {
        return m_changeType;
    }

    /** @return the text the axiom is written as, or <code>null</code> */
    public String getAxiomText() {
        return m_axiomText;
    }
}
