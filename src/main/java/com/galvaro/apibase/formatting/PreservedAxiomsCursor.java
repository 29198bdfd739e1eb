/*
 * Walks over the axioms whose kept text is non-empty, as found in the preserver's entries when the
 * cursor is built. Navigation moves an index over that snapshot; delete removes the current axiom
 * from both the snapshot and the preserver's entries, and getCurrentText asks the preserver for
 * the text. After close, every method except afterLast, beforeFirst and close throws.
 */
package com.galvaro.apibase.formatting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;

/**
 * A cursor over the axioms whose text an {@link AxiomFormattingPreserver} keeps. It works on a
 * snapshot of the axioms taken when it is opened; text changes go to the preserver.
 */
public class PreservedAxiomsCursor implements FormattingElementCursor {

    protected final AxiomFormattingPreserver preserver;

    protected final List<Axiom> axioms = new ArrayList<Axiom>();

    // -1 is before the first axiom, axioms.size() after the last
    protected int current = -1;

    protected boolean open = true;

    public PreservedAxiomsCursor(AxiomFormattingPreserver preserver) {
        this.preserver = preserver;
        // A null preserver, as NonPreservedAxiomsCursor passes, leaves the snapshot empty.
        if (preserver != null) {
            // Reads the entries under the preserver's lock, the same lock delete takes.
            synchronized (preserver) {
                for (Map.Entry<Axiom, WhitespaceEntry> e : preserver.entries.entrySet()) {
                    // Axioms whose kept text is empty are left out.
                    if (e.getValue().getText().length() != 0) {
                        axioms.add(e.getKey());
                    }
                }
            }
        }
    }

    public boolean afterLast() throws KAON2Exception {
        return current >= axioms.size();
    }

    public boolean beforeFirst() throws KAON2Exception {
        return current < 0;
    }

    public void next() throws KAON2Exception {
        checkOpen();
        // next stops at axioms.size() and previous at -1, so further calls past either end leave
        // the position there.
        if (current < axioms.size()) current++;
    }

    public void previous() throws KAON2Exception {
        checkOpen();
        if (current >= 0) current--;
    }

    public void goToAxiom(Axiom axiom) throws KAON2Exception {
        checkOpen();
        int index = axioms.indexOf(axiom);
        // indexOf matches by equals; an axiom absent from the snapshot fails rather than moving
        // the cursor.
        if (index == -1) throw new KAON2Exception("No text is kept for the axiom " + axiom);
        current = index;
    }

    public void delete(boolean withExtraText) throws KAON2Exception {
        // On an empty snapshot checkElement always throws, so with a null preserver the lock on it
        // is never reached.
        checkElement();
        synchronized (preserver) {
            preserver.entries.remove(axioms.get(current));
        }
        // After the removal current points at the following axiom, or past the end if the last one
        // was deleted.
        axioms.remove(current);
    }

    public Axiom getCurrentAxiom() throws KAON2Exception {
        checkElement();
        return axioms.get(current);
    }

    public String getCurrentText() throws KAON2Exception {
        checkElement();
        return preserver.getAxiomText(axioms.get(current));
    }

    public void close() throws KAON2Exception {
        open = false;
    }

    protected void checkOpen() throws KAON2Exception {
        if (!open) throw new KAON2Exception("The cursor is closed.");
    }

    protected void checkElement() throws KAON2Exception {
        checkOpen();
        if (current < 0 || current >= axioms.size()) throw new KAON2Exception("The cursor is not on an axiom.");
    }
}
