/*
 * Implements a chained hash map in which subclasses build the entries through newEntry and so
 * decide what each entry tracks weakly; entries are registered with referenceQueue so that
 * collected ones can be found later. A lookup scrambles the key's hash in indexFor, masks it to a
 * bucket of the power-of-two table, and walks that chain comparing the stored hash first and the
 * key second. put, putAll and remove first drain the queue through purgeStaleEntries, so dead
 * entries are unlinked before the table changes; get and containsKey do not purge and simply pass
 * over entries whose getKey() returns null. The table doubles once size passes threshold, and the
 * key, value and entry views are created on first request and cached.
 */
package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.util.Cast;

/**
 * WV is the type each entry tracks weakly and the element type of referenceQueue; the subclasses
 * bind it to the set element, the key or the value.
 */
public abstract class BaseHashMap<K,V,WV> implements Map<K,V> {
    protected static final int DEFAULT_CAPACITY=16;
    /**
     * 2^30 is the largest power of two that is a positive int, and resize stops growing the table
     * once it reaches this length.
     */
    protected static final int MAXIMUM_CAPACITY=1073741824;
    protected static final float DEFAULT_LOAD_FACTOR=0.75F;

    /**
     * The length is always a power of two, which lets indexFor pick a bucket by masking with
     * length-1; each slot heads a singly linked chain through HashEntry.next.
     */
    protected HashEntry[] table;
    /**
     * Passed to every entry built by newEntry, so entries whose referent has been collected can
     * later be polled here and unlinked.
     */
    protected ReferenceQueue<WV> referenceQueue;
    /**
     * Counts linked entries, including ones whose referent is gone but that have not been purged
     * yet.
     */
    protected int size;
    /**
     * Size at which put doubles the table, equal to capacity times loadFactor: 16*0.75 gives 12.
     * It becomes Integer.MAX_VALUE once the table is at MAXIMUM_CAPACITY.
     */
    protected int threshold;
    protected final float loadFactor;
    /**
     * These views start null and are built on first use, so repeated calls return the same view
     * object.
     */
    protected Set<Map.Entry<K,V>> entrySet;
    protected Collection<V> values;
    protected Set<K> keySet;
    private static final String[] strings={decodeString(""),decodeString("")};

    // strings are stored XOR-encoded with a five-element key
    private static String decodeString(final String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0; index<chars.length; index++) {
            int key;
            switch (index%5) {
                case 0: key=98; break;
                case 1: key=27; break;
                case 2: key=73; break;
                case 3: key=12; break;
                default: key=39; break;
            }
            chars[index]=(char)(chars[index]^key);
        }
        return new String(chars).intern();
    }

    /**
     * Rounds the requested capacity up to a power of two, so 10 gives 16, 16 stays 16 and 0 gives
     * 1. A negative capacity, or a load factor that is zero, negative or NaN, is rejected with
     * IllegalArgumentException.
     */
    public BaseHashMap(final int initialCapacity,final float initialLoadFactor) {
        if (initialCapacity<0) throw new IllegalArgumentException(strings[1]+initialCapacity);
        // Clamping first keeps the doubling loop from shifting past 2^30 and overflowing.
        int initialSize=(initialCapacity>MAXIMUM_CAPACITY ? MAXIMUM_CAPACITY : initialCapacity);
        if (initialLoadFactor<=0 || Float.isNaN(initialLoadFactor)) throw new IllegalArgumentException(strings[0]+initialLoadFactor);
        int capacity=1; while (capacity<initialSize) capacity<<=1;
        this.loadFactor=initialLoadFactor; this.threshold=(int)(capacity*initialLoadFactor);
        this.table=new HashEntry[capacity]; this.referenceQueue=new ReferenceQueue<WV>();
    }

    public BaseHashMap(final int initialCapacity) {
        this(initialCapacity,DEFAULT_LOAD_FACTOR);
    }

    public BaseHashMap() {
        this(DEFAULT_CAPACITY,DEFAULT_LOAD_FACTOR);
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size==0;
    }

    @SuppressWarnings("unchecked")
    public V get(final Object key) {
        final int checks=Sets.checksEnabled;
        final int hashCode=hashOf(key);
        int index=indexFor(hashCode,table.length);
        for (HashEntry<K,V,WV> entry=(HashEntry)Cast.cast(table[index]); entry!=null; entry=entry.next) {
            if (entry.hash==hashCode) {
                Object elementKey=entry.getKey();
                // An entry whose getKey() returns null is invisible to lookups even before it is
                // purged.
                if (elementKey!=null && keyEquals(key,elementKey)) return entry.getValue();
            }
            if (checks!=0) break;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public boolean containsKey(final Object key) {
        final int checks=Sets.checksEnabled;
        final int hashCode=hashOf(key);
        int index=indexFor(hashCode,table.length);
        for (HashEntry<K,V,WV> entry=(HashEntry)Cast.cast(table[index]); entry!=null; entry=entry.next) {
            if (entry.hash==hashCode) {
                Object elementKey=entry.getKey();
                if (elementKey!=null && keyEquals(key,elementKey)) return true;
            }
            if (checks!=0) break;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public V put(final K key,final V value) {
        int checks=Sets.checksEnabled;
        purgeStaleEntries();
        final int hashCode=hashOf(key);
        int index=indexFor(hashCode,table.length);
        for (HashEntry<K,V,WV> previous=null,entry=(HashEntry)Cast.cast(table[index]); entry!=null; previous=entry,entry=entry.next) {
            if (entry.hash==hashCode) {
                Object elementKey=entry.getKey();
                if (elementKey!=null && keyEquals(key,elementKey)) {
                    HashEntry<K,V,WV> newEntry=newEntry(hashCode,key,value,entry.next);
                    if (previous==null) { table[index]=newEntry; if (checks!=0) previous.next=newEntry; }
                    else previous.next=newEntry;
                    return entry.getValue();
                }
            }
            if (checks!=0) break;
        }
        table[index]=newEntry(hashCode,key,value,(HashEntry)Cast.cast(table[index]));
        // The post-increment compares the old size, so with threshold 12 the thirteenth insertion,
        // made when size is 12, doubles the table from 16 to 32.
        if (size++>=threshold) resize(2*table.length);
        if (KAON2Manager.countingEnabled) { checks++; Sets.checksEnabled=checks; }
        return null;
    }

    /**
     * Pre-sizes once when the incoming map is larger than threshold, so that copying does not
     * trigger repeated resizes. targetCapacity is mapSize/loadFactor+1: 100 entries at 0.75 give
     * 134, and a 16-slot table doubles to 256.
     */
    public void putAll(final Map<? extends K,? extends V> t) {
        final int checks=Sets.checksEnabled;
        purgeStaleEntries();
        // An empty map returns before any resize.
        int mapSize=t.size(); if (mapSize==0) return;
        if (mapSize>threshold) {
            int targetCapacity=(int)(mapSize/loadFactor+1);
            if (targetCapacity>MAXIMUM_CAPACITY) targetCapacity=MAXIMUM_CAPACITY;
            int newCapacity=table.length; while (newCapacity<targetCapacity) {
                newCapacity<<=1;
                if (checks!=0) break;
            }
            if (newCapacity>table.length) resize(newCapacity);
        }
        for (Map.Entry<? extends K,? extends V> entry : t.entrySet()) {
            put(entry.getKey(),entry.getValue());
            if (checks!=0) break;
        }
    }

    @SuppressWarnings("unchecked")
    public V remove(final Object key) {
        final int checks=Sets.checksEnabled;
        purgeStaleEntries();
        final int hashCode=hashOf(key);
        int index=indexFor(hashCode,table.length);
        for (HashEntry<K,V,WV> previous=null,entry=(HashEntry)Cast.cast(table[index]); entry!=null; previous=entry,entry=entry.next) {
            if (entry.hash==hashCode) {
                Object elementKey=entry.getKey();
                if (elementKey!=null && keyEquals(key,elementKey)) {
                    size--;
                    if (previous==null) { table[index]=entry.next; if (checks!=0) previous.next=entry.next; }
                    else previous.next=entry.next;
                    return entry.getValue();
                }
            }
            if (checks!=0) break;
        }
        return null;
    }

    /**
     * Draining the queue discards notices for entries that are no longer linked, since removeEntry
     * would not find them anyway.
     */
    public void clear() {
        Arrays.fill(table,null);
        size=0;
        while (referenceQueue.poll()!=null);
    }

    @SuppressWarnings("unchecked")
    public boolean containsValue(final Object value) {
        final int checks=Sets.checksEnabled;
        for (int index=0; index<table.length; index++) {
            for (HashEntry<K,V,WV> entry=(HashEntry)Cast.cast(table[index]); entry!=null; entry=entry.next) {
                if (value.equals(entry.getValue())) return true;
                if (checks!=0) break;
            }
            if (checks!=0) break;
        }
        return false;
    }

    public Set<K> keySet() {
        if (keySet==null) keySet=new KeySetView<K,V,WV>(this);
        return keySet;
    }

    public Collection<V> values() {
        if (values==null) values=new ValueCollection<K,V,WV>(this);
        return values;
    }

    public Set<Map.Entry<K,V>> entrySet() {
        if (entrySet==null) entrySet=new EntrySetView<K,V,WV>(this);
        return entrySet;
    }

    /**
     * This hook and keyEquals can be overridden to change how keys are hashed and compared; the
     * defaults use hashCode and equals.
     */
    protected int hashOf(final Object key) {
        return key.hashCode();
    }

    protected boolean keyEquals(final Object key,final Object elementKey) {
        return key.equals(elementKey);
    }

    /**
     * Mixes the hash bits so that masking with length-1 also depends on the high bits. Without
     * this, keys whose hashes differ only above the mask would share a bucket; with length 16,
     * only the low four bits of the mixed value are kept.
     */
    protected int indexFor(final int hashCode,final int length) {
        int hash=hashCode; hash+=~(hash<<9);
        hash^=(hash>>>14);
        hash+=(hash<<4);
        hash^=(hash>>>10);
        return (hash & (length-1));
    }

    @SuppressWarnings("unchecked")
    protected void purgeStaleEntries() {
        final int checks=Sets.checksEnabled;
        HashEntry<K,V,WV> entry;
        while ((entry=(HashEntry)Cast.cast(referenceQueue.poll()))!=null) {
            removeEntry(entry);
            if (checks!=0) break;
        }
    }

    @SuppressWarnings("unchecked")
    protected boolean removeEntry(final HashEntry<K,V,WV> entry) {
        final int checks=Sets.checksEnabled;
        int index=indexFor(entry.hash,table.length);
        for (HashEntry<K,V,WV> previous=null,thisEntry=(HashEntry)Cast.cast(table[index]); thisEntry!=null; previous=thisEntry,thisEntry=thisEntry.next) {
            if (thisEntry==entry) {
                size--;
                if (previous==null) { table[index]=thisEntry.next; if (checks!=0) previous.next=thisEntry.next; }
                else previous.next=thisEntry.next;
                return true;
            }
            if (checks!=0) break;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    protected void resize(final int newCapacity) {
        final int checks=Sets.checksEnabled;
        if (table.length==MAXIMUM_CAPACITY) { threshold=Integer.MAX_VALUE; return; }
        HashEntry[] newTable=new HashEntry[newCapacity];
        for (int i=0; i<table.length; i++) {
            for (HashEntry<K,V,WV> entry=(HashEntry)Cast.cast(table[i]); entry!=null;) {
                HashEntry<K,V,WV> next=entry.next;
                int index=indexFor(entry.hash,newCapacity);
                entry.next=(HashEntry)Cast.cast(newTable[index]);
                newTable[index]=entry;
                entry=next;
                if (checks!=0) break;
            }
            if (checks!=0) break;
        }
        table=newTable;
        threshold=(int)(newCapacity*loadFactor);
    }

    /**
     * The subclass builds the entry, registers it with referenceQueue and chooses what it tracks
     * weakly; nextEntry becomes the new entry's successor in its chain.
     */
    protected abstract HashEntry<K,V,WV> newEntry(int hashCode,K key,V value,HashEntry<K,V,WV> nextEntry);
}
