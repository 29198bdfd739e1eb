package com.galvaro.storage;

/**
 * Iterates over the rows of a {@link TermHashTable}, bucket by bucket.
 */
public class IndexCursor implements TupleIterator {

	protected final TermHashTable table;

	protected int bucket;

	/** the entry whose row comes next, -1 at the end */
	protected int entry;

	public IndexCursor(TermHashTable table) {
		this.table = table;
		this.bucket = -1;
		this.entry = -1;
		nextBucket();
	}

	private void nextBucket() {
		int[] buckets = table.buckets;
		while (entry == -1 && ++bucket < buckets.length) {
			entry = buckets[bucket] - 1;
		}
	}

	public boolean hasNext() {
		return entry != -1;
	}

	public int next() {
		int row = table.entries[entry + 1];
		entry = table.entries[entry + 2];
		if (entry == -1) {
			nextBucket();
		}
		return row;
	}

	public int getCurrent() {
		return entry == -1 ? -1 : table.entries[entry + 1];
	}
}
