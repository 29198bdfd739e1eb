/*
 * Wraps an int array as a hash-map key with value-based equality, since arrays themselves compare
 * by identity. The hash is computed once in the constructor.
 */
package org.semanticweb.kaon2.datalog.jdbc;

public class IntArrayKey {

    public final int[] values;
    public final int hash;

    public IntArrayKey(int[] values) {
        // The array is stored without copying, and the hash is computed from its current contents,
        // so the caller must not change it afterwards.
        this.values = values;

        int hash = 0;
        for (int i : this.values)
            hash = hash * 7 + i;
        this.hash = hash;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof IntArrayKey))
            return false;
        IntArrayKey key = (IntArrayKey) other;
        // Comparing the cached hashes first rejects most unequal keys before the
        // element-by-element check.
        if (hash != key.hash)
            return false;
        if (values.length != key.values.length)
            return false;
        for (int i = 0; i < values.length; ++i)
            if (values[i] != key.values[i])
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }

}
