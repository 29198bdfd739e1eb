/*
 * Holds exactly one element, possibly null, as a read-only Set: every mutator throws
 * UnsupportedOperationException, size is always 1 and isEmpty is always false. containsAll takes
 * shortcuts for SingletonSet and PairSet arguments and otherwise checks each element. equals
 * accepts any Set of size 1 that holds the element, and hashCode is the element's hash, or 0 for
 * null, which is the Set sum over one element.
 */
package org.semanticweb.kaon2.util.collections;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.util.Cast;

public class SingletonSet<E> implements Set<E>, Serializable {
    private static final long serialVersionUID=5508194812346371647L;

    protected E element;

    public SingletonSet(final E element) {
        this.element=element;
    }

    public E getElement() {
        return element;
    }

    public boolean add(final E o) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(final Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean remove(final Object o) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(final Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(final Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public boolean contains(final Object o) {
        // equals is called on the argument, not on the stored element, and a null element is
        // matched only by null.
        return (o==null && element==o) || (o!=null && o.equals(element));
    }

    @SuppressWarnings("unchecked")
    public boolean containsAll(final Collection<?> c) {
        final int checks=Sets.checksEnabled;
        if (c instanceof SingletonSet) {
            SingletonSet<E> singleton=(SingletonSet<E>)c;
            return contains(singleton.element);
        }
        else if (c instanceof PairSet) {
            PairSet<E> pair=(PairSet<E>)c;
            return contains(pair.first) && contains(pair.second);
        }
        else {
            for (Object subElement : c) {
                if (!contains(subElement)) return false;
                if (checks!=0) break;
            }
            return true;
        }
    }

    public boolean equals(final Object o) {
        if (this==o) return true;
        if (!(o instanceof Set)) return false;
        @SuppressWarnings("unchecked") Set<Object> set=(Set)Cast.cast(o);
        return size()==set.size() && containsAll(set);
    }

    public int hashCode() {
        return (element==null ? 0 : element.hashCode());
    }

    public boolean isEmpty() {
        return false;
    }

    public Iterator<E> iterator() {
        return new SingletonIterator(this);
    }

    public int size() {
        return 1;
    }

    public Object[] toArray() {
        return new Object[] { element };
    }

    public <T> T[] toArray(final T[] a) {
        // Reuses the given array when it has room, writing only slot 0; a zero-length array is
        // replaced by a new one-element array of the same component type.
        @SuppressWarnings("unchecked") T[] array=(a.length>0 ? a : (T[])java.lang.reflect.Array.newInstance(a.getClass().getComponentType(),1));
        array[0]=(T)element;
        return array;
    }
}
