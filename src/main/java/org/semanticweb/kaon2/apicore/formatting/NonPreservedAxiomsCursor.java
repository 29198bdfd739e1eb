package org.semanticweb.kaon2.apicore.formatting;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.apicore.AbstractOntology;
import org.semanticweb.kaon2.apicore.RequestImpl;

/**
 * Moves over the axioms of an ontology whose formatting is not preserved. They have no text.
 */
public class NonPreservedAxiomsCursor implements FormattingElementCursor {
    protected final AbstractOntology ontology;
    protected final List<Object> axioms;
    // the index of the current axiom; -1 is before the first, axioms.size() after the last
    protected int current;
    protected boolean open;

    /**
     * Creates a cursor with no axioms: every axiom of the ontology is preserved.
     */
    public NonPreservedAxiomsCursor(AbstractOntology ontology) {
        this.ontology = ontology;
        this.axioms = new ArrayList<Object>();
        this.current = -1;
        this.open = true;
    }

    /**
     * Creates a cursor over the axioms of the ontology of the given class.
     */
    public NonPreservedAxiomsCursor(AbstractOntology ontology, Class<?> axiomType) throws KAON2Exception {
        this(ontology);
        axioms.addAll(new RequestImpl<Object>(ontology, RequestImpl.AXIOM_TYPES, axiomType).getAll());
    }

    public boolean afterLast() throws KAON2Exception {
        return current >= axioms.size();
    }

    public boolean beforeFirst() throws KAON2Exception {
        return current < 0;
    }

    public void next() throws KAON2Exception {
        checkOpen();
        if (current < axioms.size())
            current++;
    }

    public void previous() throws KAON2Exception {
        checkOpen();
        if (current >= 0)
            current--;
    }

    public void goToAxiom(Axiom axiom) throws KAON2Exception {
        checkOpen();
        int index = axioms.indexOf(axiom);
        if (index == -1)
            throw new KAON2Exception("The axiom " + axiom + " is not among the non-preserved axioms.");
        current = index;
    }

    /**
     * Drops the current axiom from this cursor (not from the ontology); the cursor moves to the
     * axiom after it.
     */
    public void delete(boolean withExtraText) throws KAON2Exception {
        checkElement();
        axioms.remove(current);
    }

    public Axiom getCurrentAxiom() throws KAON2Exception {
        checkElement();
        return (Axiom) axioms.get(current);
    }

    /** @return <code>null</code>: no text is kept for these axioms */
    public String getCurrentText() throws KAON2Exception {
        checkElement();
        return null;
    }

    public void close() throws KAON2Exception {
        open = false;
    }

    protected void checkOpen() throws KAON2Exception {
        if (!open)
            throw new KAON2Exception("The cursor is closed.");
    }

    protected void checkElement() throws KAON2Exception {
        checkOpen();
        if (current < 0 || current >= axioms.size())
            throw new KAON2Exception("The cursor is not on an axiom.");
    }
}
