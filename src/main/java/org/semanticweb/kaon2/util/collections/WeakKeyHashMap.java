/*
 * Specializes BaseHashMap so that the key type is the weakly tracked type, and creates each entry
 * as a WeakKeyEntry registered with the map's referenceQueue for later purging.
 */
package org.semanticweb.kaon2.util.collections;

public class WeakKeyHashMap<K,V> extends BaseHashMap<K,V,K> {
    public WeakKeyHashMap(final int initialCapacity,final float initialLoadFactor) {
        super(initialCapacity,initialLoadFactor);
    }

    public WeakKeyHashMap(final int initialCapacity) {
        super(initialCapacity);
    }

    public WeakKeyHashMap() {
    }

    protected HashEntry<K,V,K> newEntry(final int hash,final K key,final V value,final HashEntry<K,V,K> next) {
        return new WeakKeyEntry<K,V>(referenceQueue,hash,key,value,next);
    }
}
