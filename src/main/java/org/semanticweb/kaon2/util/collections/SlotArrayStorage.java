package org.semanticweb.kaon2.util.collections;

/**
 * Items grouped into a fixed number of slots. Each slot is a chain of item indexes: <code>heads[slot]</code> is the
 * index of its first item plus one (0 for an empty slot), <code>links[2*i]</code> is the slot of item <code>i</code>
 * and <code>links[2*i+1]</code> the index of the next item of that slot (-1 at the end). Unused indexes are chained
 * from <code>freeList</code> in the same way. {@link SlotIterator} walks and removes the items.
 */
public class SlotArrayStorage {
    protected int[] heads;
    protected Object[] items;
    protected int[] links;
    protected int freeList;
    protected int count;

}
