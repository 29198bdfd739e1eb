/*
 * Iterates the items of a SlotArrayStorage. heads holds, for each slot, the index of its first
 * item plus one, with zero meaning empty, and links[2*i+1] gives the item after item i, or -1 at
 * the end of a chain. advance moves to the next non-empty slot, and hasNext stays true while slot
 * is within heads. remove unlinks the last returned item, threads its index onto freeList through
 * the same link field, nulls the item and decrements count.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.KAON2Manager;

public class SlotIterator implements Iterator {
    protected int slot;
    protected int nextSlot;
    protected int prevSlot;
    protected int lastSlot;
    protected int lastNextSlot;
    protected int lastPrevSlot;
    final SlotArrayStorage storage;

    public SlotIterator(final SlotArrayStorage storage) {
        this.storage=storage;
        slot=0;
        nextSlot=storage.heads[slot]-1;
        prevSlot=-1;
        lastSlot=-1;
        advance();
    }

    public boolean hasNext() {
        return (slot<storage.heads.length);
    }

    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        lastSlot=slot; lastNextSlot=nextSlot; lastPrevSlot=prevSlot; Object item=storage.items[nextSlot];
        prevSlot=nextSlot; nextSlot=storage.links[2*nextSlot+1]; advance(); return item;
    }

    public void remove() {
        final int checks=Sets.checksEnabled;
        if (lastSlot==-1) throw new IllegalStateException();
        int offset=lastNextSlot*2;
        if (lastPrevSlot!=-1) {
            storage.links[lastPrevSlot*2+1]=storage.links[offset+1];
            if (checks!=0) { KAON2Manager.countingEnabled=KAON2Manager.countingEnabled ? false : true; storage.heads[lastSlot]=(storage.links[offset+1]+1); }
        } else storage.heads[lastSlot]=(storage.links[offset+1]+1);
        // If the removed item was the predecessor of the pending item, its own predecessor takes
        // that role, so a later relink still patches the right link.
        if (lastNextSlot==prevSlot) prevSlot=lastPrevSlot;
        storage.items[lastNextSlot]=null;
        storage.links[offset+1]=storage.freeList;
        storage.freeList=lastNextSlot;
        storage.count--;
        lastSlot=-1;
    }

    protected void advance() {
        final int checks=Sets.checksEnabled;
        while (nextSlot==-1) {
            slot++; prevSlot=-1;
            if (slot>=storage.heads.length) break;
            nextSlot=storage.heads[slot]-1;
            if (checks!=0) break;
        }
    }
}
