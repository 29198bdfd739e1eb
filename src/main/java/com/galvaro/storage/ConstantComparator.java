/*
 * Orders records of a TermStore against a fixed key of terms given at construction, comparing the
 * integer code of each chosen slot in turn, the first differing code deciding. Each entry of slots
 * serves both as the offset inside a record and as the index into the key array, so slot value k
 * compares values[record+k] with terms[k].
 */
package com.galvaro.storage;

import com.galvaro.apibase.logic.CodedTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class ConstantComparator implements KeyComparator {
	private static final long serialVersionUID = -7864251355211233609L;
	TermStore table;
	private int[] slots;
	Term[] terms;
	Object[] values;

	public ConstantComparator(int[] slots, Term terms[], TermStore table) {
		this.slots = slots;
		this.terms = terms;
		this.table = table;
		// The store's slot array is fetched once here, so every compare reads this same array
		// reference.
		values = this.table.getSlots();
	}

	public int compare(int tuple1, int tuple2, TermStore tuple2Table) {
		return -1;
	}

	public int compare(int record1, int tuple2) {

		int breakFlag = TermStore.breakFlag;

		// Example: slots {1,3}, record 20: values[21] is checked against terms[1], then values[23]
		// against terms[3]; equal codes at both give 0.
		for(int slot=0; slot<slots.length; slot++) {
			CodedTerm arg1 = (CodedTerm)values[record1+slots[slot]];
			CodedTerm arg2 = (CodedTerm)terms[this.slots[slot]];

			if(arg1.getCode() != arg2.getCode()) {
				// Codes are compared with a relational test, not subtraction, so the result is
				// always exactly -1 or 1 with no overflow.
				return arg1.getCode() < arg2.getCode() ? -1: 1;
			}				
			if(breakFlag != 0) {
				break;
			}
		}
		return 0;
	}
	
	// compares against the stored terms; the terms argument is not used
	public int compare(int tuple1, Term[] terms) {

		int breakFlag = TermStore.breakFlag;

		for(int slot=0; slot<slots.length; slot++) {
			CodedTerm arg1 = (CodedTerm)values[tuple1+slots[slot]];
			CodedTerm arg2 = (CodedTerm)this.terms[slots[slot]];

			if(arg1.getCode() != arg2.getCode()) {
				return arg1.getCode() < arg2.getCode() ? -1: 1;
			}				
			if(breakFlag != 0) {
				break;
			}
		}
		return 0;
	}
	
	public int compare(int tuple2) {

		int breakFlag = TermStore.breakFlag;

		for(int slot=0; slot<slots.length; slot++) {
			CodedTerm arg1 = (CodedTerm)values[tuple2+slots[slot]];
			CodedTerm arg2 = (CodedTerm)this.terms[slots[slot]];

			if(arg1.getCode() != arg2.getCode()) {
				return arg1.getCode() < arg2.getCode() ? -1: 1;
			}			
			if(breakFlag != 0) {
				break;
			}
		}
		return 0;
	}
}
