/*
 * Binds the key, value and weakly tracked type of BaseHashMap all to the element type, and creates
 * each entry as a WeakSetEntry registered with the map's referenceQueue.
 */
package org.semanticweb.kaon2.util.collections;

public class WeakHashSet<E> extends BaseHashMap<E,E,E> {
    public WeakHashSet(final int initialCapacity,final float initialLoadFactor) {
        super(initialCapacity,initialLoadFactor);
    }

    public WeakHashSet(final int initialCapacity) {
        super(initialCapacity);
    }

    public WeakHashSet() {
    }

    protected HashEntry<E,E,E> newEntry(final int hash,final E key,final E value,final HashEntry<E,E,E> next) {
        return new WeakSetEntry<E>(referenceQueue,hash,key,value,next);
    }
}
