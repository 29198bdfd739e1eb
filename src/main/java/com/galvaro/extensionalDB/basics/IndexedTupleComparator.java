package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.CodedTerm;
import com.galvaro.util.TermUtilities;

import java.util.BitSet;
import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * 
 * Compares two Tuples.
 * Positions in the two tuples to compare are given in the constructor.
 *
 */
public class IndexedTupleComparator implements Comparator {
	

	
	int[] leftPositions; 
	int[] rightPositions;
	
	/**
	 * Return an array with the indices of all bits set in <code>bitset</code>
	 * If the cardinality of <code>bitset</code> is less than <code>width</code>, 
	 * the array is truncated to the first cardinality elements, thus
	 * providing a compact and fast iterator over the bits in <code>bitset</code>.
	 * @param bitSet a bit set to create an index for 
	 * @param width the number of positions to consider in the bitset. Used as the maximum
	 *      length of the index array. 
	 */
	private int[] setBitIndices(BitSet bitSet, int width) {
		// Holds at most width indices, because only bits 0 to width-1 are read. Example: bits {1,
		// 3}, width 5 gives [1, 3].
		int[] tmp = new int[width+1];
		int j = 0;
		for (int i = 0; i < width; i++) {
			if (bitSet.get(i))
				tmp[j++] = i ;
			if (Tuple.loopBreak) break;
		}
		
		// Copied to an exact-length array so that length is the number of positions to compare.
		int result[] = new int[j];
		for (int i=0; i<j; i++) {
			result[i] = tmp[i];
			if (Tuple.loopBreak) break;
		}
		return result;
	}
	
	public IndexedTupleComparator(int[] leftPositions, int[] rightPositions) {
		
		this.leftPositions = leftPositions;
		this.rightPositions = rightPositions;
	}

	
	public IndexedTupleComparator(BitSet leftPositions, BitSet rightPositions, int length) {
		this.leftPositions = setBitIndices(leftPositions, length);
		this.rightPositions = setBitIndices(rightPositions, length);
	}
	
	/**
	 * Compare the value of Tuple <code>left</code> with the value of the Tuple <code>right</code>.
	 * Only the values of this variables of both tuples are compared, 
	 * which are at postions the leftPositions array and rightPositions array 
	 * of the IndexedTupleComparator object.
	 * @return -1 if <code>left lt right</code> in left positions 
	 *          0 if <code>left eq right</code> in left positions 
	 *          1 if <code>left gt right</code> in left positions 
	 */
	public int compare(Object left, Object right) {
		
		Tuple tupLeft  = (Tuple) left;
		Tuple tupRight = (Tuple) right;
		int cmp;
		
		// The positions pair up by index, so rightPositions must be at least as long as
		// leftPositions.
		for (int i=0; i<leftPositions.length; i++) {
			CodedTerm leftTerm  = (CodedTerm) tupLeft.args[leftPositions[i]]; 
			CodedTerm rightTerm = (CodedTerm) tupRight.args[rightPositions[i]];
			// Ground terms are ordered by code alone. Any non-ground term falls back to the
			// structural comparison in compareTerms.
			if (leftTerm.isGround() && rightTerm.isGround()) {
				if (leftTerm.getCode() != rightTerm.getCode()) 
				  return (leftTerm.getCode() < rightTerm.getCode() ? -1 : 1);
			} 
			else {
				cmp = compareTerms(leftTerm, rightTerm);
				if (cmp != 0) return cmp;
			}
			if (Tuple.loopBreak) break;
		}
		
		return 0;
	}
	
	/**
	 * Recursively compares two terms by code (if both are ground),
	 * then by number of arguments, then argument by argument.
	 */
	private int compareTerms(Term left, Term right) {
		 // identical objects compare equal
		 if (left == right) return 0;
		 
		 if (left.isGround() && right.isGround()) {
			 if (TermUtilities.getCode(left) != TermUtilities.getCode(right)) {
				return ( (TermUtilities.getCode(left) < TermUtilities.getCode(right) 
					        ? -1
					        : 1) 
					        );
			 }
		 }
		 
		 // A term whose argument array is null counts as arity 0, so it sorts before any term with
		 // arguments.
		 int leftArity = (TermUtilities.getArguments(left) == null ? 0 : TermUtilities.getArguments(left).length); 
		 int rightArity = (TermUtilities.getArguments(right) == null ? 0 : TermUtilities.getArguments(right).length);
		 
		 if (leftArity != rightArity)
			 return leftArity < rightArity ? -1 : 1;
		 
		 // same arity: compare each of their arguments.
		 
		 for (int i=0; i < leftArity; i++) {
			 Term leftArg = TermUtilities.getArguments(left)[i];
			 Term rightArg = TermUtilities.getArguments(right)[i];
			 // Argument slots holding the same reference, including two nulls, are skipped. A null
			 // argument sorts before a non-null one.
			 if (leftArg != rightArg) {
				 if (leftArg == null)
					 return -1;
				 else if (rightArg == null)
					 return 1;
				 else {
					 int cmp = compareTerms(leftArg, rightArg);
					 if (cmp != 0) return cmp;
				 }
			 }
			 if (Tuple.loopBreak) break;
		 }
		 // same arity, and all arguments equal ==> terms are equal at this point.
		 return 0;
	}
	
}
