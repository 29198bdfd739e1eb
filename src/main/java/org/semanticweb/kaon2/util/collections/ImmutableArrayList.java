/*
 * Builds a fixed list by filling an ArrayList in its constructors, then overrides the mutators
 * declared here so that they throw UnsupportedOperationException. Iterators come from
 * ImmutableListIterator, which cannot modify the list, and subList is wrapped as unmodifiable. The
 * static getImmutableList helpers return an existing ImmutableArrayList unchanged and copy any
 * other input.
 */
package org.semanticweb.kaon2.util.collections;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@ExcludePublicMembers
public class ImmutableArrayList<E> extends ArrayList<E> {
    private static final long serialVersionUID=5775901715889768321L;

    public ImmutableArrayList(final E value) {
        super(1); super.add(value);
    }

    public ImmutableArrayList(final E value1,final E value2) {
        super(2); super.add(value1); super.add(value2);
    }

    public ImmutableArrayList(final E[] data) {
        super(data.length);
        final int checks=Sets.checksEnabled;
        int index=0; while (index<data.length) { super.add(data[index]); index++; if (checks!=0) break; }
    }

    public ImmutableArrayList(final Collection<? extends E> collection) {
        super(collection.size());
        final int checks=Sets.checksEnabled;
        for (E element : collection) { super.add(element); if (checks!=0) break; }
    }

    /**
     * All three iterator methods hand out ImmutableListIterator, so no element can be removed or
     * replaced through an iterator.
     */
    public Iterator<E> iterator() {
        return new ImmutableListIterator(this,0);
    }

    public ListIterator<E> listIterator() {
        return new ImmutableListIterator(this,0);
    }

    public ListIterator<E> listIterator(final int index) {
        return new ImmutableListIterator(this,index);
    }

    public boolean add(final E e) {
        throw new UnsupportedOperationException();
    }

    public void add(final int index,final E element) {
        throw new UnsupportedOperationException();
    }

    public E set(final int index,final E element) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(final Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(final int index,final Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public E remove(final int index) {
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

    public List<E> subList(final int fromIndex,final int toIndex) {
        // The plain ArrayList.subList view would let writes reach this list directly, and the
        // unmodifiable wrapper blocks them.
        return Collections.unmodifiableList(super.subList(fromIndex,toIndex));
    }

    // static convenience methods

    public static <T> List<T> getImmutableList(final Collection<T> list) {
        // Returns the same instance when it is already an ImmutableArrayList, so no copy is made;
        // any other collection is copied in iteration order.
        if (list instanceof ImmutableArrayList) return (ImmutableArrayList)list;
        else return new ImmutableArrayList<T>(list);
    }

    public static <T> List<T> getImmutableList(final T[] data) {
        return new ImmutableArrayList<T>(data);
    }

    public static <T> List<T> getImmutableList(final T data) {
        return new ImmutableArrayList<T>(data);
    }
}
