/*
 * A cursor over the doubly linked element chain of an AxiomFormattingStore. Each slot's link entry
 * holds its neighbours at offsets 2 and 3, and its pair entry holds the axiom and its text. Every
 * step that reads or changes the store runs while holding the lock on the store, so a cursor and
 * others using that lock do not interleave. The position is a slot number, or one of two negative
 * markers for the ends.
 */
package org.semanticweb.kaon2.apicore.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;

/**
 * Moves over the elements of an {@link AxiomFormattingStore} in text order: the preserved axioms
 * with their text, and the whitespace elements (which have no axiom) between them.
 */
public class PreservedAxiomsCursor implements FormattingElementCursor {
    /**
     * Both markers are negative, so checkElement can reject either end with a single current < 0
     * test.
     */
    protected static final int BEFORE_FIRST = -2;
    protected static final int AFTER_LAST = -1;

    protected final AxiomFormattingStore store;
    // the slot of the current element, or BEFORE_FIRST / AFTER_LAST
    protected int current;
    protected boolean open;

    public PreservedAxiomsCursor(AxiomFormattingStore store) {
        this.store = store;
        this.current = BEFORE_FIRST;
        this.open = true;
    }

    public boolean afterLast() throws KAON2Exception {
        return current == AFTER_LAST;
    }

    public boolean beforeFirst() throws KAON2Exception {
        return current == BEFORE_FIRST;
    }

    /**
     * From BEFORE_FIRST it starts at store.lastSlot. From a slot it follows the link at offset 2.
     * A -1 from either source means the chain ended, so the cursor becomes AFTER_LAST. Once at
     * AFTER_LAST, it stays there.
     */
    public void next() throws KAON2Exception {
        synchronized (store) {
            checkOpen();
            if (current == BEFORE_FIRST)
                current = store.lastSlot;
            else if (current != AFTER_LAST)
                current = store.links[current * AxiomFormattingStore.ENTRY_STRIDE + 2];
            if (current == -1)
                current = AFTER_LAST;
        }
    }

    /**
     * Mirrors next: from AFTER_LAST it starts at store.firstSlot. From a slot it follows the link
     * at offset 3. A -1 gives BEFORE_FIRST.
     */
    public void previous() throws KAON2Exception {
        synchronized (store) {
            checkOpen();
            if (current == AFTER_LAST)
                current = store.firstSlot;
            else if (current != BEFORE_FIRST)
                current = store.links[current * AxiomFormattingStore.ENTRY_STRIDE + 3];
            if (current == -1)
                current = BEFORE_FIRST;
        }
    }

    public void goToAxiom(Axiom axiom) throws KAON2Exception {
        synchronized (store) {
            checkOpen();
            // The axiom is first mapped to the object the ontology keeps, because the store finds
            // entries by that kept object and not by an equal copy.
            int index = store.indexOf(store.resolver.resolve(axiom));
            if (index == -1)
                throw new KAON2Exception("No formatting is kept for the axiom " + axiom);
            current = index;
        }
    }

    /**
     * Deletes the current element and moves to the one after it. With <code>withExtraText</code>,
     * the whitespace elements right before and after it go as well.
     */
    public void delete(boolean withExtraText) throws KAON2Exception {
        synchronized (store) {
            checkElement();
            int[] links = store.links;
            // Read before any removeAt, so the cursor still has its successor after the current
            // slot is removed.
            int next = links[current * AxiomFormattingStore.ENTRY_STRIDE + 2];
            if (withExtraText) {
                int previous = links[current * AxiomFormattingStore.ENTRY_STRIDE + 3];
                // A null axiom marks a whitespace element. Example: for ws1 ws2 A ws3 B, deleting
                // A with extra text removes ws2 and ws1, then ws3, then A, and the cursor ends on
                // B.
                while (previous != -1 && store.entries[previous * AxiomFormattingStore.PAIR_STRIDE] == null) {
                    int before = links[previous * AxiomFormattingStore.ENTRY_STRIDE + 3];
                    store.removeAt(previous);
                    previous = before;
                }
                while (next != -1 && store.entries[next * AxiomFormattingStore.PAIR_STRIDE] == null) {
                    int after = links[next * AxiomFormattingStore.ENTRY_STRIDE + 2];
                    store.removeAt(next);
                    next = after;
                }
            }
            store.removeAt(current);
            // With no successor, the cursor ends after the last element, not on a removed slot.
            current = (next == -1 ? AFTER_LAST : next);
        }
    }

    /** @return the axiom of the current element, or <code>null</code> for whitespace */
    public Axiom getCurrentAxiom() throws KAON2Exception {
        synchronized (store) {
            checkElement();
            return (Axiom) store.entries[current * AxiomFormattingStore.PAIR_STRIDE];
        }
    }

    public String getCurrentText() throws KAON2Exception {
        synchronized (store) {
            checkElement();
            return (String) store.entries[current * AxiomFormattingStore.PAIR_STRIDE + 1];
        }
    }

    public void close() throws KAON2Exception {
        open = false;
    }

    protected void checkOpen() throws KAON2Exception {
        if (!open)
            throw new KAON2Exception("The cursor is closed.");
    }

    /**
     * Rejects both end markers through their negative value.
     */
    protected void checkElement() throws KAON2Exception {
        checkOpen();
        if (current < 0)
            throw new KAON2Exception("The cursor is not on an element.");
    }
}
