/*
 * Tests the small immutable sets made by Sets, ImmutableArrayList and the weak hash structures
 * WeakKeyHashMap, WeakValueHashMap and WeakHashSet. SameHash forces every key into one bucket, so
 * the map must walk and unlink chains of entries. The set tests check which class each factory
 * returns for a given number of distinct elements and that none of them accepts additions. The
 * collection test fills the weak structures with objects nothing else references and calls
 * System.gc until they shrink.
 */
package org.semanticweb.kaon2.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class SmallSetsAndWeakMapsTest {

    /** Keys that all fall into one bucket, so chains of several entries are exercised. */
    private static final class SameHash {
        final int id;

        SameHash(int id) {
            this.id = id;
        }

        /**
         * A constant hash puts every key in the same bucket whatever the table size; equals
         * compares id alone.
         */
        public int hashCode() {
            return 7;
        }

        public boolean equals(Object o) {
            return o instanceof SameHash && ((SameHash) o).id == id;
        }
    }

    @Test
    public void smallSetsAndWeakMapsWork() {
        Set<String> set = Sets.setOf(Arrays.asList("a", "b", "c"));
        assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), set);
        assertEquals(Collections.singleton("x"), Sets.singletonOf("x"));

        WeakValueHashMap<String, Object> map = new WeakValueHashMap<String, Object>();
        Object value = new Object();
        // put returns the value stored before, null for a new key.
        assertNull(map.put("k", value));
        assertSame(value, map.get("k"));
    }

    @Test
    public void setFactoriesPickTheRightShapeAndDropDuplicates() {
        // Duplicates are removed before the shape is chosen: {a, a} gives a SingletonSet, and so
        // does pairOf(null, null), where null counts as equal to itself.
        assertTrue(Sets.setOf(new ArrayList<String>()).isEmpty());
        assertTrue(Sets.setOf(Arrays.asList("a")) instanceof SingletonSet);
        assertTrue(Sets.setOf(Arrays.asList("a", "b")) instanceof PairSet);
        assertTrue(Sets.setOf(Arrays.asList("a", "a")) instanceof SingletonSet);
        assertTrue(Sets.pairOf(null, null) instanceof SingletonSet);
        // A null element is kept: pairOf("a", null) equals a HashSet holding a and null.
        assertEquals(new HashSet<String>(Arrays.asList("a", null)), Sets.pairOf("a", null));

        // Five entries with two repeats leave three distinct elements, and the set must hash like
        // a HashSet of the same elements, as the Set contract requires.
        Set<String> array = Sets.arraySetOf(new String[] { "a", "b", "a", "c", "b" });
        assertEquals(3, array.size());
        assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), array);
        assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")).hashCode(), array.hashCode());
        assertFalse(array.contains("d"));
        // setOf returns the array set itself rather than a copy.
        assertSame(array, Sets.setOf(array));
        // Order does not matter: {b, a} built from an array equals the pair {a, b}.
        assertEquals(Sets.pairOf("a", "b"), Sets.arraySetOf(new String[] { "b", "a" }));
        assertEquals(Arrays.asList("a"), Arrays.asList(Sets.singletonOf("a").toArray(new String[0])));

        for (Set<String> small : Arrays.asList(Sets.singletonOf("a"), Sets.pairOf("a", "b"), array)) {
            try {
                small.add("z");
                fail();
            }
            catch (UnsupportedOperationException expected) {
            }
        }
    }

    @Test
    public void immutableArrayListRejectsChangesAndIsReused() {
        List<String> list = ImmutableArrayList.getImmutableList(new String[] { "a", "b" });
        assertEquals(Arrays.asList("a", "b"), list);
        // Passing an ImmutableArrayList back in returns the same instance.
        assertSame(list, ImmutableArrayList.getImmutableList(list));
        Iterator<String> iterator = list.iterator();
        assertEquals("a", iterator.next());
        // Changes through the iterator, a sub-list view and index-based add are all refused, and
        // the list still holds a, b afterwards.
        try {
            iterator.remove();
            fail();
        }
        catch (UnsupportedOperationException expected) {
        }
        try {
            list.subList(0, 1).add("c");
            fail();
        }
        catch (UnsupportedOperationException expected) {
        }
        try {
            list.add(0, "c");
            fail();
        }
        catch (UnsupportedOperationException expected) {
        }
        assertEquals(Arrays.asList("a", "b"), list);
    }

    @Test
    public void chainedEntriesArePutReplacedRemovedAndIterated() {
        // With all 40 keys sharing one hash, every lookup below walks a single chain.
        WeakKeyHashMap<SameHash, String> map = new WeakKeyHashMap<SameHash, String>(2);
        List<SameHash> keys = new ArrayList<SameHash>();
        for (int i = 0; i < 40; i++) {
            keys.add(new SameHash(i));
            assertNull(map.put(keys.get(i), "v" + i));
        }
        assertEquals(40, map.size());
        // A new SameHash(5) equals the stored key, so put replaces its value, returns v5 and
        // leaves the size at 40.
        assertEquals("v5", map.put(new SameHash(5), "w5"));
        assertEquals(40, map.size());
        assertEquals("w5", map.get(keys.get(5)));
        // Removing ids 0, 39 and 20 covers the first, last and a middle key put; a second removal
        // of 20 finds nothing and returns null.
        assertEquals("v0", map.remove(keys.get(0)));
        assertEquals("v39", map.remove(keys.get(39)));
        assertEquals("v20", map.remove(keys.get(20)));
        assertNull(map.remove(keys.get(20)));
        assertFalse(map.containsKey(keys.get(20)));
        assertTrue(map.containsKey(keys.get(21)));
        assertTrue(map.containsValue("w5"));

        Map<Integer, String> seen = new HashMap<Integer, String>();
        for (Map.Entry<SameHash, String> entry : map.entrySet()) seen.put(entry.getKey().id, entry.getValue());
        // 40 keys less the three removed leave 37 entries, each seen once through entrySet.
        assertEquals(37, seen.size());
        assertEquals("w5", seen.get(5));
        assertEquals(37, map.keySet().size());
        assertTrue(map.values().contains("v1"));

        // Removing through the key iterator drops the 18 even ids still present (2 to 38 without
        // 20), leaving the 19 odd ids 1 to 37.
        for (Iterator<SameHash> iterator = map.keySet().iterator(); iterator.hasNext();)
            if (iterator.next().id % 2 == 0) iterator.remove();
        assertEquals(19, map.size());
        assertNull(map.get(keys.get(2)));
        assertEquals("v3", map.get(keys.get(3)));
    }

    @Test
    public void weakHashSetKeepsOneEntryPerElement() {
        WeakHashSet<String> set = new WeakHashSet<String>();
        // new String gives two equal but distinct objects, so identity shows which one the set
        // holds.
        String a = new String("a");
        assertNull(set.put(a, a));
        String otherA = new String("a");
        // Putting an equal element replaces the stored one and returns the old one; get then
        // yields the newer object.
        assertSame(a, set.put(otherA, otherA));
        assertSame(otherA, set.get("a"));
        assertEquals(1, set.size());
    }

    @Test
    public void entriesAreDroppedOnceTheirReferentIsCollected() throws InterruptedException {
        WeakKeyHashMap<Object, String> weakKeys = new WeakKeyHashMap<Object, String>();
        WeakValueHashMap<String, Object> weakValues = new WeakValueHashMap<String, Object>();
        WeakHashSet<Object> weakSet = new WeakHashSet<Object>();
        // The kept key and value stay referenced by local variables used at the end of the test,
        // so their entries cannot be collected.
        String keptKey = "kept";
        Object keptValue = new Object();
        weakKeys.put(keptValue, "kept");
        weakValues.put(keptKey, keptValue);
        weakSet.put(keptValue, keptValue);
        fillWithGarbage(weakKeys, weakValues, weakSet);
        // 11 entries: the kept one plus ten from fillWithGarbage.
        assertEquals(11, weakKeys.size());

        // The loop stops once every structure is down to one entry, or after 100 rounds, since a
        // single gc call does not ensure collection.
        for (int i = 0; i < 100 && (weakKeys.size() > 1 || weakValues.size() > 1 || weakSet.size() > 1); i++) {
            System.gc();
            Thread.sleep(10);
            // remove() purges the stale entries
            weakKeys.remove("none");
            weakValues.remove("none");
            weakSet.remove("none");
        }
        assertEquals(1, weakKeys.size());
        assertEquals(1, weakValues.size());
        assertEquals(1, weakSet.size());
        // g3 was stored against an object nothing else references, so its entry is gone.
        assertNull(weakValues.get("g3"));
        assertSame(keptValue, weakValues.get(keptKey));
        assertEquals(Collections.singleton(keptValue), new HashSet<Object>(weakKeys.keySet()));
        assertEquals(Collections.singletonList(keptValue), new ArrayList<Object>(weakSet.values()));
    }

    /**
     * The objects are created here and referenced only by the weak structures, so they become
     * unreachable once this method returns.
     */
    private static void fillWithGarbage(WeakKeyHashMap<Object, String> weakKeys, WeakValueHashMap<String, Object> weakValues, WeakHashSet<Object> weakSet) {
        for (int i = 0; i < 10; i++) {
            weakKeys.put(new Object(), "g" + i);
            weakValues.put("g" + i, new Object());
            Object element = new Object();
            weakSet.put(element, element);
        }
    }
}
