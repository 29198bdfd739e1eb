package com.galvaro.storage;

import java.util.ConcurrentModificationException;

import org.semanticweb.kaon2.api.logic.Term;

class ScanIterator implements IndexCursor2 {

	protected RedBlackTermTree outer;
	protected int[] stack;

	protected int[] savedStack;
	protected int savedSize;
	protected int markStart, markEnd;
	protected int markedCurrent;
	protected boolean marking;
	
	protected MarkCursor cursor;
	
	protected int current;
	protected int stackSize;
	protected KeyComparator comparator;
	protected KeyComparator matcher;
	
	protected RedBlackTermTree tree;
	
	protected volatile int modCount;
	
	public ScanIterator(RedBlackTermTree outer, RedBlackTermTree tree) {

		int breakFlag = TermStore.breakFlag;

		this.outer = outer;
		stack = new int[64];
		savedStack = new int[64];
		markStart = markEnd = stackSize = savedSize = 0;
		marking = false;

		stackSize = 0;
		if(tree.root != -1) {
			int next = tree.root;
			do {
				if(next == -1){
					break;
				}
				// push
				stack[stackSize++] = next;
				next = outer.nodes.getArg1(next);
			}while(breakFlag==0);
		}	
		
		this.modCount = tree.getModCount();
		this.tree = tree;
		this.comparator = outer.comparator;
		
		cursor = new MarkCursor(outer, -1, outer.nodes);
	}

	public ScanIterator(RedBlackTermTree outer, RedBlackTermTree tree, KeyComparator comparator) {
		this(outer, tree);
		
		this.comparator = comparator;
	}

	public boolean hasNext() {
		
		if(this.modCount != this.tree.getModCount()){
			throw new ConcurrentModificationException();
		}		

		return stackSize > 0;
	}

	public void release() {
	}

	public int nextValue() {
		int n = advance();
		if(n == -1){
			return -1;
		}
		
		return outer.nodes.getArg4(n);
	}

	// advance to next node, return new current node for iteration
	public int advance() {
		int breakFlag = TermStore.breakFlag;

		if(this.modCount != this.tree.getModCount()){
			throw new ConcurrentModificationException();
		}
		if(stackSize == 0) {
			current = -1;
			return -1;
		}
			
		int result = -1, next;
		
		if(marking){
			compact();	
		}
		
		// pop the top of the stack
		result = next = stack[--stackSize];
		
		// now push all left nodes of the right subtree
		next = outer.nodes.getArg3(next);
		do {
			if(next == -1){
				break;
			}
			// push
			stack[stackSize++] = next;
			next = outer.nodes.getArg1(next);
		}while(breakFlag == 0);
		current = result;	
		return result;
	}
	
	private void compact() {
		if(stackSize == markStart){
			savedStack[--markStart] = stack[markStart];
		}
	}
	
	public int seek(int objectValue){
		
		int breakFlag = TermStore.breakFlag;

		if(this.modCount != this.tree.getModCount()){
			throw new ConcurrentModificationException();
		}
		int result = -1;
		if(stackSize == 0){
			current=-1;
			return -1;
		}

		do {
			//first search up the stack
			while(stackSize > 1 && comparator.compare(outer.nodes.getArg4(stack[stackSize-2]), objectValue)==-1){
				if(marking) {
					compact();	
				}
				stackSize--;
				if(breakFlag != 0){
					break;
				}
			}
			// then move the top of the stack up to the upper bound
			result = advance();
			if(result == -1){
				current = -1;
				return result;
			}
			// but not exceeding the upperbound
			if(comparator.compare(outer.nodes.getArg4(result), objectValue)>-1 ){
				current = result;
				return outer.nodes.getArg4(result);
			}
			if(breakFlag != 0){
				break;
			}
		}while( breakFlag == 0 );
		current  = result;
		return outer.nodes.getArg4(result);
	}

	public int seek(Term[] objectValue) {

		int breakFlag = TermStore.breakFlag;

		if(this.modCount != this.tree.getModCount()){
			throw new ConcurrentModificationException();
		}
		
		int result = -1;
		if(stackSize == 0){
			current = -1;
			return -1;
		}

		do{
			//first search up the stack
			while(stackSize>1 && comparator.compare(outer.nodes.getArg4(stack[stackSize-2]), objectValue)==-1 ){
				if(marking) {
					compact();	
				}
				stackSize--;
				if(breakFlag != 0){
					break;
				}
			}
			// then move the top of the stack up to the upper bound
			result=advance();
			if(result == -1){
				current = -1;
				return result;
			}
			// but not exceeding the upperbound
			if(comparator.compare(outer.nodes.getArg4(result), objectValue)>-1 ){
				current=result;
				return outer.nodes.getArg4(result);
			}
			if(breakFlag != 0){
				break;
			}
		}while(breakFlag == 0 );
		current=result;
		return outer.nodes.getArg4(result);
	}

	/**
	 * Advances to the first entry that the comparator does not rank below its key.
	 * 
	 * @return the value of the entry found, or -1 if the iteration is exhausted
	 */
	public int seekMax() {
		
		int breakFlag = TermStore.breakFlag;

		if (this.modCount != this.tree.getModCount()) {
			throw new ConcurrentModificationException();
		}
		int result = -1;
		if (stackSize == 0) {
			current = -1;
			return -1;
		}
		do {
			// first search up the stack
			while (stackSize > 1
					&& comparator.compare(outer.nodes.getArg4(stack[stackSize - 2])) == -1) {
				if (marking) {
					compact();
				}
				stackSize--;
				if (breakFlag != 0) {
					break;
				}
			}
			// then move the top of the stack up to the upper bound
			result = advance();
			if (result == -1) {
				current = -1;
				return result;
			}
			// but not exceeding the upperbound
			if (comparator.compare(outer.nodes.getArg4(result)) >= 0) {
				current = result;
				return outer.nodes.getArg4(result);
			}
			if (breakFlag != 0) {
				break;
			}
		} while (breakFlag == 0);
		current = -1;
		return outer.nodes.getArg4(result);
	}
	
	public void mark() {
		savedStack[stackSize] = stack[stackSize];
		markStart = markEnd = stackSize;
		markedCurrent = current;
		marking = true;
	}
	
	public void reset() {
		System.arraycopy(savedStack, markStart, stack, markStart, markEnd-markStart+1);
		stackSize = markEnd;
		current = markedCurrent;
		marking = false;
	}

	public TupleIterator getCursor() {
		cursor.startRecord = current;
		cursor.currentRecord = current;
		return cursor;
	}


}
