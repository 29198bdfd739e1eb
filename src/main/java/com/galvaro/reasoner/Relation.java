package com.galvaro.reasoner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * The facts of a predicate: rows of ground terms (the module last), without duplicates, with hash indexes
 * on the sets of bound columns asked for.
 */
final class Relation {

    /** A row as a key of a hash set or index. */
    static final class Key {
        final Term[] terms;
        private final int hash;

        Key(Term[] terms) {
            this.terms = terms;
            this.hash = Arrays.hashCode(terms);
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object o) {
            return o instanceof Key && hash == ((Key) o).hash && Arrays.equals(terms, ((Key) o).terms);
        }
    }

    final List<Term[]> rows = new ArrayList<Term[]>();
    private final Set<Key> keys = new HashSet<Key>();
    private final Map<Long, Map<Key, List<Term[]>>> indexes = new HashMap<Long, Map<Key, List<Term[]>>>();

    /** @return <code>true</code> if the row is new */
    boolean add(Term[] row) {
        if (!keys.add(new Key(row)))
            return false;
        rows.add(row);
        for (Map.Entry<Long, Map<Key, List<Term[]>>> index : indexes.entrySet())
            put(index.getValue(), index.getKey().longValue(), row);
        return true;
    }

    boolean contains(Term[] row) {
        return keys.contains(new Key(row));
    }

    /**
     * @param mask the bound columns (bit i for column i)
     * @param row the values of the bound columns at their places
     * @return the rows agreeing with the bound columns
     */
    List<Term[]> lookup(long mask, Term[] row) {
        if (mask == 0)
            return rows;
        Map<Key, List<Term[]>> index = indexes.get(mask);
        if (index == null) {
            index = new HashMap<Key, List<Term[]>>();
            for (Term[] r : rows)
                put(index, mask, r);
            indexes.put(mask, index);
        }
        List<Term[]> result = index.get(new Key(project(mask, row)));
        return result == null ? Collections.<Term[]>emptyList() : result;
    }

    private static void put(Map<Key, List<Term[]>> index, long mask, Term[] row) {
        Key key = new Key(project(mask, row));
        List<Term[]> list = index.get(key);
        if (list == null) {
            list = new ArrayList<Term[]>(2);
            index.put(key, list);
        }
        list.add(row);
    }

    private static Term[] project(long mask, Term[] row) {
        Term[] result = new Term[Long.bitCount(mask)];
        int j = 0;
        for (int i = 0; i < row.length; i++)
            if ((mask & (1L << i)) != 0)
                result[j++] = row[i];
        return result;
    }
}
