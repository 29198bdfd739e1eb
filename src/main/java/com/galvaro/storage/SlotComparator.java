/*
 * Compares a tuple of one TermStore with a tuple of another, or with a term array, by the integer
 * codes of paired slots. leftSlots and rightSlots give, position by position, the offsets to read
 * on each side; the first pair with different codes decides. rightSlots must be at least as long
 * as leftSlots, since the loops count only the left entries.
 */
package com.galvaro.storage;

import com.galvaro.apibase.logic.CodedTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class SlotComparator implements KeyComparator {
	private static final long serialVersionUID = -7864251355211233609L;
	protected TermStore leftTable;
	protected TermStore rightTable;
	
	private int[] leftSlots;
	private int[] rightSlots;
	
	public SlotComparator(int[] leftSlots, int[] rightSlots, TermStore leftTable, TermStore rightTable) {
		this.leftSlots = leftSlots;
		this.rightSlots = rightSlots;
		this.leftTable = leftTable;
		this.rightTable = rightTable;
	}
	
	public int compare(int tuple1, int tuple2) {
		int breakFlag = TermStore.breakFlag;

		// The slot arrays are read from both stores on every call, so growth of either store
		// between calls is seen.
		Object tuple1Values[] = this.leftTable.getSlots();
		Object tuple2Values[] = this.rightTable.getSlots();
		
		int slot=0;
		while(slot < this.leftSlots.length){
			CodedTerm arg1 = (CodedTerm)tuple1Values[tuple1+leftSlots[slot]];
			CodedTerm arg2 = (CodedTerm)tuple2Values[tuple2+rightSlots[slot]];
			
			if(arg1.getCode() != arg2.getCode()) {
				return arg1.getCode() < arg2.getCode() ? -1: 1;
			}	
			slot++;
			if(breakFlag != 0){
				break;
			}
		}
		
		return 0;
	}

	public int compare(int tuple1, int tuple2, TermStore tuple2Table) {
		int breakFlag = TermStore.breakFlag;

		// These locals are the stores' value arrays and shadow the int offset fields, which are
		// reached through this.
		Object[] leftSlots = this.leftTable.getSlots();
		// Same walk as the two-argument form, but the right values come from the given store
		// instead of rightTable.
		Object[] rightSlots = tuple2Table.getSlots();
		
		int slot = 0;
		while(slot < this.leftSlots.length) {
			CodedTerm arg1 = (CodedTerm)leftSlots[tuple1+this.leftSlots[slot]];
			CodedTerm arg2 = (CodedTerm)rightSlots[tuple2+this.rightSlots[slot]];

			if(arg1.getCode() != arg2.getCode()) {
				return arg1.getCode() < arg2.getCode() ? -1: 1;
			}				
			slot++;
			if(breakFlag != 0){
				break;
			}
		}
		
		return 0;
	}
	
	public int compare(int tuple1, Term[] terms) {
		int breakFlag = TermStore.breakFlag;
		
		Object tuple1Values[] = this.leftTable.getSlots();
		int slot = 0;
		while(slot < this.leftSlots.length){
			CodedTerm arg1 = (CodedTerm)tuple1Values[tuple1+leftSlots[slot]];
			// With terms, rightSlots entries are used directly as indices into the array, with no
			// tuple offset added.
			CodedTerm arg2 = (CodedTerm)terms[rightSlots[slot]];
			
			// A null on either side counts as a match, so with terms {null, t} only the slot
			// pairing with t can give a nonzero result.
			if(arg1 != null && arg2 != null && arg1.getCode() != arg2.getCode()) {
				return arg1.getCode() < arg2.getCode() ? -1: 1;
			}	
			slot++;
			if(breakFlag != 0){
				break;
			}
		}
		
		return 0;
	}
	
	public int compare(int tuple2) {
		// Single-tuple comparison always reports equality.
		return 0;
	}

	}
