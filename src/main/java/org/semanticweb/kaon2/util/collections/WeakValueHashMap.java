/*
 * Specializes BaseHashMap so that the value type is the weakly tracked type, and creates each
 * entry as a WeakValueEntry registered with the map's referenceQueue for later purging.
 */
package org.semanticweb.kaon2.util.collections;

public class WeakValueHashMap<K,V> extends BaseHashMap<K,V,V> {
    public WeakValueHashMap(final int initialCapacity,final float initialLoadFactor) {
        super(initialCapacity,initialLoadFactor);
    }

    public WeakValueHashMap(final int initialCapacity) {
        super(initialCapacity);
    }

    public WeakValueHashMap() {
    }

    protected HashEntry<K,V,V> newEntry(final int hash,final K key,final V value,final HashEntry<K,V,V> next) {
        return new WeakValueEntry<K,V>(referenceQueue,hash,key,value,next);
    }
}
