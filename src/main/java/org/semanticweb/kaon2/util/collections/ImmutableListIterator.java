/*
 * Provides a read-only cursor over an ImmutableArrayList. The cursor sits between elements: next
 * reads at the cursor and moves right, while previous moves left and then reads. The starting
 * index is not checked here, and remove, set and add always throw UnsupportedOperationException.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public class ImmutableListIterator implements ListIterator {
    protected int cursor;
    final ImmutableArrayList list;

    public ImmutableListIterator(final ImmutableArrayList list,final int index) {
        this.list=list;
        this.cursor=index;
    }

    public boolean hasNext() {
        return cursor<list.size();
    }

    public Object next() {
        if (cursor>=list.size()) throw new NoSuchElementException();
        return list.get(cursor++);
    }

    public boolean hasPrevious() {
        return cursor>0;
    }

    public Object previous() {
        if (cursor==0) throw new NoSuchElementException();
        return list.get(--cursor);
    }

    public int nextIndex() {
        return cursor;
    }

    public int previousIndex() {
        return cursor-1;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void set(final Object o) {
        throw new UnsupportedOperationException();
    }

    public void add(final Object o) {
        throw new UnsupportedOperationException();
    }
}
