/*
 * Stores tuples in fixed-size Object blocks, each tuple taking stride = arity + 1 consecutive
 * slots: its terms, then its ATMS node. An add fills the current block and opens the next one when
 * it is full, growing the array of block references as needed. The iterator methods hand this
 * buffer to separate row and tuple iterators.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

public class TupleBuffer3 implements Iterable<ITuple>, JoinResult {

  int arity;
  int stride;

  /**
   * blockIndex is the current block, blockOffset the next free slot in it, and slotOffset the
   * total slots written so far, which is size * stride.
   */
  private int blockIndex, blockOffset, slotOffset;

  protected Object[][] blocks;

  private int capacity;
  protected int size;
  protected int blockCount;
  protected int blockGrowth = 10;
  protected int blockSize = 100;
  private static final long serialVersionUID = -2767605614048989439L;

  /**
   * 
   * @param capacity
   *          Anzahl der gespeicherten Tuple
   * @param blockGrowth
   *          Anzahl des hinzuzufuegenden bloecke
   * @param blockSize
   *          Maximale Anzahl der in einem Block speicherbaren Elementen
   */
  public TupleBuffer3(final int capacity, final int blockGrowth, final int blockSize, final int arity) {
    if (capacity < 0)
      throw new IllegalArgumentException(messagePrefix + capacity);
    this.stride = arity+1;
    // Capacity, growth and block size are given in tuples and scaled to slots here; because
    // blockSize is a multiple of stride, a tuple never spans two blocks. Example: arity 2 and
    // blockSize 100 give stride 3 and 300-slot blocks. The scaled capacity sizes the array of
    // block references.
    this.capacity = capacity * (this.stride);
    this.blockGrowth = blockGrowth * (this.stride);
    this.blockSize = blockSize * (this.stride);
    this.arity = arity;
    this.blocks = new Object[this.capacity][];
    this.blockIndex = -1;
    // Marks the not yet existing current block as full, so the first add opens block 0.
    this.blockOffset = this.blockSize;
  }

  /**
   * 
   * @param capacity
   *          Anzahl der gespeicherten Tuple
   */
  public TupleBuffer3(final int capacity, final int arity) {
    this(capacity, 10, 100, arity);
  }
  
  /**
   * 
   * @param arity
   *          Anzahl der Argumente je Tupel
   */
  public TupleBuffer3(final int arity) {
    this(10, 10, 100, arity);
  }

  public void add(final Term[] term, final ATMSNode node) {

    if (this.blockOffset >= this.blockSize) { // Block voll -> naechsten Block anlegen
      this.blockOffset = 0;
      this.blockIndex++;
      ensureCapacity(this.slotOffset + this.stride);
      if (blocks[this.blockIndex] == null) {
        this.blocks[this.blockIndex] = new Object[this.blockSize];
      }
    }
    // Terms beyond arity are dropped; with fewer terms the remaining slots are left as they are,
    // and the offset still advances by a full arity.
    int length = Math.min(term.length, this.arity);
    System.arraycopy(term, 0, this.blocks[this.blockIndex], this.blockOffset, length);
    this.blockOffset += this.arity;

    this.blocks[this.blockIndex][this.blockOffset++] = node;

    this.size++;

    this.slotOffset += this.stride;

  }

  public void add(final ITuple tuple) {

    if (this.blockOffset >= this.blockSize) { // Block voll -> naechsten Block anlegen
      this.blockOffset = 0;
      this.blockIndex++;
      ensureCapacity(this.slotOffset + this.stride);
      if (blocks[this.blockIndex] == null) {
        this.blocks[this.blockIndex] = new Object[this.blockSize];
      }
    }

    int length = Math.min(tuple.getArity(), this.arity);
    System.arraycopy(tuple.getArguments(), 0, this.blocks[this.blockIndex], this.blockOffset, length);
    this.blockOffset += this.arity;

    this.blocks[this.blockIndex][this.blockOffset++] = tuple.getATMSNode();

    this.size++;

    this.slotOffset += this.stride;

  }

  private void ensureCapacity(final int numSlot) {

    // Blocks needed are numSlot / blockSize + 1; e.g. after 100 tuples of arity 2, numSlot 303
    // with 300-slot blocks needs 2. The reference array grows by blockGrowth entries, or doubles
    // when blockGrowth is not positive.
    if ((numSlot / this.blockSize + 1) > this.blocks.length) {

      Object[][] tmp = this.blocks;

      if (this.blockGrowth > 0) {
        this.blocks = new Object[this.blocks.length + this.blockGrowth][];
        System.arraycopy(tmp, 0, this.blocks, 0, tmp.length);
      }
      else {
        this.blocks = new Object[this.blocks.length * 2][];
        System.arraycopy(tmp, 0, this.blocks, 0, tmp.length);
      }

    }

  }

  public int size() {
    return this.size;
  }

  public boolean isEmpty() {
    return this.size == 0;
  }

  public Iterator<Object[]> objectRowIterator() {
    return new ObjectRowIterator(this);
  }

  public Iterator<Object[]> termRowIterator() {
    return new TermRowIterator(this);
  }

  public Iterator<ITuple> iterator() {
    return new TupleIterator(this);
  }
  
  private final static String messagePrefix = "";
}
