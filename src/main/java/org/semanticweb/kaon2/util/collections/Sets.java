package org.semanticweb.kaon2.util.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * This is an utility class which contains methods to create collections of various types cost-efficiently (in time and
 * memory).
 * 
 */
public class Sets {
    public static int checksEnabled;

    /**
     * Returns an efficient representation of a set that contains the elements from a given collection. For empty sets,
     * it uses an existing set to save space for isntances; for singleton or two-element sets, it uses a package
     * private implementation to save memory. For other set sizes, it constructs an ArraySet to store the contents of
     * the input collection. If the input collection is a <code>ArraySet</code>, <code>SingletonSet</code> or
     * <code>PairSet</code>, it is employed directly.
     * 
     * @param collection
     *            a collection with elements to be put into the created set
     * @return new set that is (almost) is the smallest possible memory requirement representation of the input set
     */
    public static <T> Set<T> setOf(final Collection<? extends T> collection) {
        if (collection.size() == 0) return Collections.emptySet();
        if (collection instanceof ArraySet) return (ArraySet<T>) collection;
        if (collection instanceof SingletonSet) return (SingletonSet<T>) collection;
        if (collection instanceof PairSet) return (PairSet<T>) collection;
        if (collection.size() == 1) return singletonOf(collection.iterator().next());
        if (collection.size() == 2) { final Iterator<? extends T> iterator = collection.iterator(); return pairOf(iterator.next(), iterator.next()); }
        return new ArraySet<T>(collection);
    }

    /**
     * Returns a set containing a single, exemplar element passed as a parameter.
     * 
     * @param value
     *            an exemplar element of a set to be constructed
     * @return a new set containing a single specified value
     */
    public static <T> Set<T> singletonOf(final T value) {
        return new SingletonSet<T>(value);
    }

    /**
     * Returns a set containing a pair of exemplar elements passed as a parameter.
     *
     * @param value1 an exemplar element of a set to be constructed
     * @param value2 another exemplar element of a set to be constructed
     * @return a new set containing both values
     */
    public static <T> Set<T> pairOf(final T value1, final T value2) {
        if ((value1 == null && value2 == value1) || (value1 != null && value1.equals(value2))) return singletonOf(value1);
        else return new PairSet<T>(value1, value2);
    }

    /**
     * Returns a set of elements from a given array of elements.
     * @param array an array of elements to be used for the resulting set
     * @param <T> type of elements in the resulting set
     * @return a set containing the elements of the input array
     */
    public static <T> Set<T> arraySetOf(final T[] array) {
        if (array.length == 0) return Collections.emptySet();
        if (array.length == 1) return singletonOf(array[0]);
        if (array.length == 2) return pairOf(array[0], array[1]);
        return new ArraySet<T>(array);
    }
}
