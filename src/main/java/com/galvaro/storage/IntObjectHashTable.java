package com.galvaro.storage;

import java.util.Arrays;

/**
 * implementation of a 2-dimensional int - object - hash table
 *
 */
public final class IntObjectHashTable {
    protected int[] buckets;

    protected int threshold;

    protected static final int ENTRY_SIZE = 3;
    protected int[] entries;
    protected Object[] values;
    protected int freeIndex;
    protected int count;


    protected static final int MIN_CAPACITY = 1;

    protected static final float LOAD_FACTOR = 0.75f;

    /**
     * Returns the number of buckets.
     * In order for the buckets to be assigned using and-masks, the smallest power of two
     * that is greater or equal to (n) is returned.
     * @param n  minimal number of buckets
     * @return capacity  the real number of buckets
     */
    protected static int tableSize(int n) {
        int capacity = MIN_CAPACITY;

        while (capacity < n) {
            capacity <<= 1;
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return capacity;
    }

    /**
     * Constructor.
     * @param capacity is not the actual size of lists in the hashtable but the maximal number of entries in the hash table
     */
    public IntObjectHashTable(int capacity) {
        final int n = tableSize(capacity);

        buckets = new int[n];
        threshold = (int) (buckets.length * LOAD_FACTOR);

        entries = new int[n*ENTRY_SIZE];
        values = new Object[n];
        freeIndex = 0;
        count = 0;
    }

    /**
     * Search the hashtable for an entry with key (key, value).
     * @param key the key
     * @param value the value
     * @return the entry if a match is found and -1 otherwise
     */
    public int find(int key, Object value) {
        final int h = hash(key, value);
        final int index = indexFor(h, buckets.length);

        int entry = buckets[index] - 1;
        while (entry != -1) {
            if ((key == getKey(entry)) && equalKeys(value, getObject(entry))) {
                return getValue(entry);
            }

            entry = getNext(entry);
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return -1;
    }

    /**
     * Inserts an hash entry with key (key, value) in the table. No check is done for the existence of entries with
     * The same key.
     * @param key the key
     * @param value the value
     * @param entry the entry pointer associated to the key (key, value)
     */
    public void insert(int key, Object value, int entry) {
        final int h = hash(key, value);
        final int b = indexFor(h, buckets.length);

        int e = buckets[b] - 1;
        e = newEntry(e, key, value, entry);
        buckets[b] = e + 1;
        count++;

        if (count >= threshold) {
            resize();
        }
    }

    /**
     * Doubles the number of buckets and rehashes all entries.
     */
    protected void resize() {
        final int oldSize = buckets.length;
        final int newSize = oldSize * 2;

        final int[] newBuckets = new int[newSize];

        for (int i = 0; i != oldSize; ++i) {
            int e = buckets[i] - 1;

            while (e != -1) {
                final int h = hash(getKey(e), getObject(e));
                final int b = indexFor(h, newSize);

                int next = getNext(e);
                setNext(e, newBuckets[b] - 1);
                newBuckets[b] = e + 1;
                e = next;

                if (TermStore.breakFlag != 0) {
                    break;
                }
            }

            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        buckets = newBuckets;
        threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * @return true if obj1 equals obj2 and false otherwise
     */
    protected final static boolean equalKeys(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    protected static final int indexFor(int h, int length) {
        return h & (length - 1);
    }

    protected static final int hash(int key, Object value) {
        int h = key + (value == null ? 0 : value.hashCode());

        // This function aims at spreading the hash bits all over the integer
        // domain.
        h = (h + ~(h << 0x09));
        h = (h ^ (h >>> 0x0e));
        h = (h + (h << 0x04));
        h = (h ^ (h >>> 0x0a));
        return h;
    }

    public int newEntry(int next, int key, Object value, int entry) {
        final int index = freeIndex;
        freeIndex += ENTRY_SIZE;

        if (freeIndex >= entries.length) {
            // resize
            // the arrays grow by roughly one half
            final int newLength = values.length * 3 / 2 + 1;

            int[] newEntries = new int[newLength * ENTRY_SIZE];
            System.arraycopy(entries, 0, newEntries, 0, entries.length);
            entries = newEntries;

            Object[] newValues = new Object[newLength];
            System.arraycopy(values, 0, newValues, 0, values.length);
            values = newValues;
        }

        entries[index] = next;
        entries[index + 1] = key;
        entries[index + 2] = entry;

        values[index / ENTRY_SIZE] = value;

        return index;
    }


    public int getNext(int n) {
        return entries[n];
    }

    public int getKey(int n) {
        return entries[n+1];
    }

    public int getValue(int n) {
        return entries[n+2];
    }

    public Object getObject(int n) {
        return values[n/ENTRY_SIZE];
    }

    public void setNext(int n, int next) {
        entries[n] = next;
    }

    /**
     * Clears the entries of the hashtable.
     */
    public void clear() {
        Arrays.fill(buckets, 0);
        freeIndex = 0;
        count = 0;
    }
}
