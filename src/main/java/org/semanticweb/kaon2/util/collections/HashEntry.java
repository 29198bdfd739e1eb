package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * An entry of a {@link BaseHashMap}: a weak reference to the part of the entry that may be collected (of type WV).
 * When that part is collected, the entry is put on the map's reference queue and purged.
 */
public abstract class HashEntry<K,V,WV> extends WeakReference<WV> implements Map.Entry<K,V> {
    protected final int hash;
    protected HashEntry<K,V,WV> next;

    protected HashEntry(final WV referent,final ReferenceQueue<? super WV> queue,final int hash,final HashEntry<K,V,WV> next) {
        super(referent,queue);
        this.hash=hash;
        this.next=next;
    }

    public boolean isAlive() {
        return get()!=null;
    }

    public V setValue(final V value) {
        throw new UnsupportedOperationException();
    }

    public boolean equals(final Object o) {
        if (this==o) return true;
        if (!(o instanceof Map.Entry)) return false;
        Map.Entry<?,?> entry=(Map.Entry<?,?>)o;
        Object key=getKey(); Object value=getValue();
        return (key==null ? entry.getKey()==null : key.equals(entry.getKey())) && (value==null ? entry.getValue()==null : value.equals(entry.getValue()));
    }

    public int hashCode() {
        Object key=getKey(); Object value=getValue();
        return (key==null ? 0 : key.hashCode())^(value==null ? 0 : value.hashCode());
    }
}
