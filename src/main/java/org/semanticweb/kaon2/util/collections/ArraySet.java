/*
 * Stores a fixed set of distinct elements in an array that is built once at construction. Lookups
 * scan the array and iteration walks it by index, so the contents never change after the set is
 * made.
 */
package org.semanticweb.kaon2.util.collections;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;

/**
 * An immutable set that keeps its distinct elements in an array.
 */
public class ArraySet<E> extends AbstractSet<E> implements Serializable {
    private static final long serialVersionUID=-4610380412458725418L;

    protected final Object[] elements;

    public ArraySet(final Collection<? extends E> collection) {
        // Copying through a LinkedHashSet drops duplicates and keeps first-seen order. For
        // example, [a, b, a] becomes [a, b], and size() then returns 2.
        elements=new LinkedHashSet<E>(collection).toArray();
    }

    public ArraySet(final E[] array) {
        this(Arrays.asList(array));
    }

    /**
     * Scans the array linearly with equals; a null argument matches only a null element.
     */
    public boolean contains(final Object o) {
        for (Object element : elements)
            if (o==null ? element==null : o.equals(element)) return true;
        return false;
    }

    public int size() {
        return elements.length;
    }

    public Iterator<E> iterator() {
        return new Iterator<E>() {
            protected int position;

            public boolean hasNext() {
                return position<elements.length;
            }

            @SuppressWarnings("unchecked")
            public E next() {
                if (position>=elements.length) throw new NoSuchElementException();
                return (E)elements[position++];
            }
        };
    }
}
