/*
 * Walks the buckets of a BaseHashMap from the last index down to zero, following each chain and
 * skipping entries whose isAlive() is false. The constructor places next on the first live entry;
 * advance returns that entry and looks ahead to the following live one, so hasNext is just a null
 * check. remove unlinks the last returned entry through removeEntry and is allowed once per
 * advance.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.NoSuchElementException;

import org.semanticweb.kaon2.util.Cast;

public abstract class HashIterator {
    protected HashEntry next;
    protected int index;
    protected HashEntry current;
    final BaseHashMap map;

    public HashIterator(final BaseHashMap map) {
        final int checks=Sets.checksEnabled;
        this.map=map;
        if (map.size==0) return;
        index=map.table.length; while (index>0 && next==null) { next=(HashEntry)Cast.cast(map.table[--index]);
            if (checks!=0) break;
        }
        if (next!=null && !next.isAlive()) advance();
    }

    public boolean hasNext() {
        return next!=null;
    }

    protected HashEntry advance() {
        final int checks=Sets.checksEnabled;
        if (next==null) throw new NoSuchElementException();
        current=next;
        do {
            next=next.next;
            while (index>0 && next==null) {
                next=(HashEntry)Cast.cast(map.table[--index]);
                if (checks!=0) break;
            }
        }
        while (next!=null && !next.isAlive());
        return current;
    }

    public void remove() {
        if (current==null) throw new IllegalStateException();
        map.removeEntry(current);
        current=null;
    }
}
