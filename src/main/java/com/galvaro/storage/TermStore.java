package com.galvaro.storage;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class TermStore {
	
	/**
	 * Empty hooks; they currently do nothing.
	 */
	protected final void onEnter() {		
	}
	
	protected final void onExit() {
	}	
	
	private final void lockWrite() {
	    lock.writeLock().lock();
	}
	
	private final void unlockWrite() {
	    lock.writeLock().unlock();
	}
	
	
	
	public void reset() {
		count = 0;
		top = 1; // slot 0 is special
		freeList = new int[10];
		freeCount = 0;
	}


	public void scatterTerms(Term[] terms, int[] idx, int ptr, int[] scatter) {
		boolean brk = (breakFlag) != 0;
		for (int i = 0; i < idx.length; ++i) {
			slots[ptr + scatter[i]] = terms[idx[i]];
			if (brk) {break;}
		}	
	}
	
	public final void scatterTermsFrom(int baseOld, int[] idx, Term[] terms, int[] scatter) {
		boolean brk = (breakFlag) != 0;
		for (int i = 0; i < idx.length; ++i) {
			slots[baseOld + scatter[i]] = terms[idx[i]];
			if (brk) {break;}
		}	
	}

	public final void writeTerms(Term[] terms, int ptr) {
		System.arraycopy(terms, 0, slots, ptr, terms.length);
	}

	public final void readTerms(int ptr, Term[] dst) {
		System.arraycopy(slots, ptr, dst, 0, dst.length);
	}

	public final void copyRange(int ptr, TermStore source, int length,	int ptrNew) {
		System.arraycopy(source.slots, ptr, slots, ptrNew, length);			
	}
	
	public final void gatherRows(int baseOld, int[] idx, TermStore source, int baseNew, int[] scatter) {
		boolean brk = (breakFlag) != 0;
		for (int i = 0; i < idx.length; ++i) {
			slots[baseNew + scatter[i]] = source.slots[baseOld + idx[i]];
			if (brk) {break;}
		}			
	}
	
	
	public final void gatherTwoSources(int baseOld1, int[] idx1, TermStore source1, int baseOld2, int[] idx2, TermStore source2,  int baseNew, int[] scatter1, int[] scatter2) {
		boolean brk = (breakFlag) != 0;
		for (int i = 0; i < idx1.length; ++i) {
			slots[baseNew + scatter1[i]] = source1.slots[baseOld1 + idx1[i]];
			if (brk) {break;}
		}			
		for (int i = 0; i < idx2.length; ++i) {
			slots[baseNew + scatter2[i]] = source2.slots[baseOld2 + idx2[i]];
			if (brk) {break;}
		}				
	}
	

	
	public final void gatherMixed(int baseOld1, int[] idx1, TermStore source1, Term[] terms,int[] idx2,  int baseNew, int[] scatter1, int[] scatter2) {
		boolean brk = (breakFlag) != 0;
		for (int i = 0; i < idx1.length; ++i) {
			slots[baseNew + scatter1[i]] = source1.slots[baseOld1 + idx1[i]];
			if (brk) {break;}
		}			
		for (int i = 0; i < idx2.length; ++i) {
			slots[baseNew + scatter2[i]] = terms[idx2[i]];
			if (brk) {break;}
		}				
	}
	
	public final void gatherMixedAlt(int baseOld1, int[] idx1, TermStore source1, Term[] terms,int baseNew, int[] scatter1, int[] scatter2) {
		boolean brk = (breakFlag) != 0;
		for (int i = 0; i < idx1.length; ++i) {
			slots[baseNew + scatter1[i]] = source1.slots[baseOld1 + idx1[i]];
			if (brk) {break;}
		}			
		for (int i = 0; i < terms.length; ++i) {
			slots[baseNew + scatter2[i]] = terms[i];
			if (brk) {break;}
		}				
	}
	
	public final void scatterTwoTerms(Term[] terms1, int[] idx1, Term[] terms2, int baseNew, int[] scatter1, int[] scatter2) {
		boolean brk = (breakFlag) != 0;
		for (int i = 0; i < idx1.length; ++i) {
			slots[baseNew + scatter1[i]] = terms1[idx1[i]];
			if (brk) {break;}
		}			
		for (int i = 0; i < terms2.length; ++i) {
			slots[baseNew + scatter2[i]] = terms2[i];
			if (brk) {break;}
		}				
	}
	
	public final void scatterTwoTermsAlt(Term[] terms1, int[] idx1, Term[] terms2, int[] idx2,int baseNew, int[] scatter1, int[] scatter2) {
		boolean brk = (breakFlag) != 0;
		for (int i = 0; i < idx1.length; ++i) {
			slots[baseNew + scatter1[i]] = terms1[idx1[i]];
			if (brk) {break;}
		}			
		for (int i = 0; i < scatter2.length; ++i) {
			slots[baseNew + scatter2[i]] = terms2[idx2[i]];
			if (brk) {break;}
		}				
	}

	protected int capacity = 100000;

	private static final long serialVersionUID = -2767605614048989439L;

	static int debugCounter = 0;

	/**
	 * When non-zero, the loops of the storage classes stop
	 * after their first pass.
	 */
	public static int breakFlag = 0;

	/**
	 * Loop flag of TupleTable; like breakFlag it stays 0.
	 */
	public static int flowFlag = 0;

	/**
	 * The slot array where terms are stored.
	 */
	protected volatile Object[] slots;

	/**
	 * A top pointer that says where the next term is
	 * written. Slots should only be referenced downwards
	 * of top.
	 */
	protected volatile int top;

	/**
	 * The number of entries that are stored in
	 * this vector's slots array.
	 */
	protected volatile int count;

private final ReadWriteLock lock;
protected volatile int[] freeList;
protected volatile int freeCount;
protected final boolean fixedCapacity;
	/**
	 * Construct a new element vector with an initial capacity.
	 * 
	 * initialCapacity
	 *            the initial capacity.
	 * fixedCapacity whether the capacity may not be grown.
	 */
	public TermStore(int initialCapacity, boolean fixedCapacity) {				
		this.capacity = initialCapacity;		
		this.slots = new Object[initialCapacity];
		this.top = 1; // slot 0 is special
		this.lock = new ReentrantReadWriteLock();
		this.freeList = new int[10];
		this.fixedCapacity = fixedCapacity;
	}

	/**
	 * Construct a new growable vector with an initial capacity of 512.
	 */
	public TermStore() {
		this(512, false);
	}

	/**
	 * Construct a new vector with an initial capacity of 200000.
	 */
	public TermStore(boolean fixedCapacity) {
		this(200000, fixedCapacity);
	}

	private int allocateSlots(int len) throws KAON2Exception {		
		int result = -1;
		
		if (freeList.length > len && freeList[len] != 0) {
			// get hold of slot
			int freeSlotIdx = freeList[len];
			Integer nextFreeSlot = (Integer) slots[freeSlotIdx];						
			
			// manage free list
			freeList[len] = nextFreeSlot.intValue();
			freeCount--;

			slots[freeSlotIdx] = null;
			if (breakFlag == 0) {
				return freeSlotIdx;
			}
		}
		
		if ((top + len) >= slots.length) {
			ensureCapacity(len);
		}
	
		result =  top;
		top += len;
		return result;
	}
	
 
	
	
	/**
	 * Store the given terms in a free or newly allocated block.
	 * 
	 * @param entries
	 *            the terms to be stored.
	 * @return the position of the block.
	 * @throws KAON2Exception if the capacity is fixed and
	 * cannot be grown.
	 */
	public int append(Term[] entries) throws KAON2Exception {
		
		lockWrite();
		try {
			// create a position for the entry.
			int ptr  = allocateSlots(entries.length);
				
			// copy the terms into the slot array.
			System.arraycopy(entries, 0, this.slots, ptr, entries.length);
			count++;
			return ptr;
		} finally {
			unlockWrite();
		}
	}
	

	/**
	 * Reserve a position for an entry.
	 * 
	 * @throws KAON2Exception if the capacity is fixed and
	 * cannot be grown.
	 */
	public int reserve(int len) throws KAON2Exception {
		
		lockWrite();
		try {
			// create a position for the entry.
			int ptr = allocateSlots(len);
			count++;
			return ptr;
		} finally {
			unlockWrite();
		}
	}


	public void release(int ptr, int len) {
		boolean brk = (breakFlag) != 0;				
		lockWrite();
		// clear the block
		for (int i = 0; i < len; ++i) {
			slots[ptr + i] = null;
			if (brk) {
				break;	
			}
		}
		
		// maintain free list
		if (freeList.length <= len) {
			int[] newFreeList = new int[len + 1];
			System.arraycopy(freeList, 0, newFreeList, 0, freeList.length);
			freeList = newFreeList;
		}
		count--;
		// store link to the next free block
		slots[ptr] = new Integer(freeList[len]);
		// maintain free list
		freeList[len] = ptr;
		freeCount++;
				
		unlockWrite();	
	}
		
	/**
	 * Grow the capacity of the vector
	 * to accomodate new entries.
	 */
	public void grow() {
		Object[] newSlots = new Object[slots.length * 3 / 2];
		System.arraycopy(slots, 0, newSlots, 0, slots.length);
		slots = newSlots;
	}
	
	static private final String overflowMessage = decode("");

	/**
	 * Reverses the XOR encoding of a stored message.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 29;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Grow the capacity of the vector
	 * to accomodate new entries.
	 * @throws KAON2Exception if the capacity is fixed and exhausted.
	 */
	public void ensureCapacity(int len) throws KAON2Exception {
		if (top + len + 1 >= slots.length) {
			if (!fixedCapacity) {
				grow();
			} else {
				throw new KAON2Exception(overflowMessage);
			}
		}
	}

	/**
	 * Get the current size of the vector, i.e. the number of
	 * entries that it contains.
	 * 
	 * @return the size of the vector (an integer value).
	 */
	public int size() {
		return count;
	}

	/**
	 * Check whether the vector is empty, i.e. it contains no entries.
	 * 
	 * @return true if and only if the vector is empty.
	 */
	public boolean isEmpty() {
		return count == 0;
	}

	
	public Object[] getSlots() {		
		return slots;
	}

	public Object[] getRows() {
		return slots;
	}
	
	/*--------------------------------------------------------------------------------*/
	
	
	/**
	 * Trim the indices of the vector 
	 * to the used portions.
	 */
	public void trim() {
		lockWrite();
		if (top < slots.length - 1000) {
			Object[] newSlots = new Object[top + 1];
			System.arraycopy(slots, 0, newSlots, 0, top);
			slots = newSlots;
		}
		unlockWrite();
	}	
	
}
