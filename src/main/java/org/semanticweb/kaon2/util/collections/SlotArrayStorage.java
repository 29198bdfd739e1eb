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

    public SlotArrayStorage(final int slots,final int capacity) {
        heads=new int[slots];
        items=new Object[0];
        links=new int[0];
        freeList=-1;
        grow(Math.max(capacity,1));
    }

    public void add(final int slot,final Object item) {
        if (freeList==-1) grow(2*items.length);
        int index=freeList;
        freeList=links[2*index+1];
        items[index]=item;
        links[2*index]=slot;
        links[2*index+1]=heads[slot]-1;
        heads[slot]=index+1;
        count++;
    }

    protected void grow(final int capacity) {
        int oldCapacity=items.length;
        Object[] newItems=new Object[capacity];
        System.arraycopy(items,0,newItems,0,oldCapacity);
        int[] newLinks=new int[2*capacity];
        System.arraycopy(links,0,newLinks,0,2*oldCapacity);
        for (int index=capacity-1; index>=oldCapacity; index--) {
            newLinks[2*index+1]=freeList;
            freeList=index;
        }
        items=newItems;
        links=newLinks;
    }
}
