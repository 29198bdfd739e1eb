/*
 * Holds exactly two elements in fields and always reports a size of 2. Callers must therefore pass
 * two elements that are not equal for it to behave as a set.
 */
package org.semanticweb.kaon2.util.collections;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An immutable set of two distinct elements.
 */
public class PairSet<E> extends AbstractSet<E> implements Serializable {
    private static final long serialVersionUID=-2293496366254938446L;

    protected final E first;
    protected final E second;

    public PairSet(final E first,final E second) {
        this.first=first;
        this.second=second;
    }

    /**
     * A null argument matches when either field is null. Otherwise o.equals decides, so a null
     * field never matches a non-null argument.
     */
    public boolean contains(final Object o) {
        return (o==null ? first==null || second==null : o.equals(first) || o.equals(second));
    }

    public int size() {
        return 2;
    }

    public Iterator<E> iterator() {
        return new Iterator<E>() {
            protected int position;

            public boolean hasNext() {
                return position<2;
            }

            public E next() {
                switch (position++) {
                    case 0: return first;
                    case 1: return second;
                    // position++ has already moved past 2, so it is reset to keep hasNext false
                    // and make every later call throw again.
                    default: position=2; throw new NoSuchElementException();
                }
            }
        };
    }
}
