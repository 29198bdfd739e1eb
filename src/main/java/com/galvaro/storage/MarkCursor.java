package com.galvaro.storage;

/**
 * Iterates over the rows of one node of a {@link RedBlackTermTree}: the row of
 * the node and the rows chained behind it as duplicates. The start node is
 * kept, so that {@link #reset()} can go over the rows again.
 */
public class MarkCursor implements TupleIterator {

	protected final RedBlackTermTree tree;

	protected final IntRecordStore nodes;

	/** the node the iteration starts with, -1 if none */
	protected int startRecord;

	/** the record whose row comes next, -1 at the end */
	protected int currentRecord;

	public MarkCursor(RedBlackTermTree tree, int node, IntRecordStore nodes) {
		this.tree = tree;
		this.nodes = nodes;
		this.startRecord = node;
		this.currentRecord = node;
	}

	public boolean hasNext() {
		return currentRecord != -1;
	}

	public int next() {
		int row = nodes.getArg4(currentRecord);
		currentRecord = nodes.getArg2(currentRecord);
		return row;
	}

	public int getCurrent() {
		return currentRecord == -1 ? -1 : nodes.getArg4(currentRecord);
	}
}
