package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;

/**
 * An entry of a {@link WeakHashSet}: the element is both key and value and is held weakly.
 */
public class WeakSetEntry<E> extends HashEntry<E,E,E> {
    public WeakSetEntry(final ReferenceQueue<E> queue,final int hash,final E key,final E value,final HashEntry<E,E,E> next) {
        super(key,queue,hash,next);
    }

    public E getKey() {
        return get();
    }

    public E getValue() {
        return get();
    }
}
