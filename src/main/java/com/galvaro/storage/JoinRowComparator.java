/*
 * Compares rows kept in flat Object arrays of CodedTerm cells, where a row is addressed by its
 * start index and each column by an offset taken from leftPositions or rightPositions, and orders
 * them by getCode() values. compareRows, compareRowsWithSource and compareRowsToTerms check three
 * things in order, returning at the first difference. They check the left row's constant prefix
 * against constantTerms, then pairs of join cells from the left row and the right row or term
 * array, then leading right cells against rightConstantTerms. The row arrays are taken from the
 * two TermStores once, at construction. compareRowsWithSource is the exception: for its join pairs
 * it reads right cells from a store passed on each call.
 */
package com.galvaro.storage;

import java.util.BitSet;

import com.galvaro.apibase.logic.CodedTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class JoinRowComparator implements KeyComparator {
    private static final long serialVersionUID = -7864251355211233609L;

    /**
     * Offsets into a left row. The first constantPositions.length entries are checked against
     * constantTerms, and the rest are join columns.
     */
    protected int[] leftPositions;

    /**
     * Offsets into a right row. In compareRows and compareRowsWithSource, the first
     * rightConstantPositions.length entries are checked against rightConstantTerms, and later
     * entries pair with the left join columns.
     */
    protected int[] rightPositions;

    /**
     * Only its length is read by the compare methods here. It defaults to empty, so constructors
     * that leave it unset skip the prefix check and never read the null constantTerms.
     */
    protected int[] constantPositions = new int[0];

    protected Term[] constantTerms;

    /**
     * Defaults to empty for the same reason, so the right-constant check is skipped unless a
     * constructor or setConstants supplies entries.
     */
    protected int[] rightConstantPositions = new int[0];

    protected Term[] rightConstantTerms;
    
    /**
     * Taken from getRows() at construction. The cell at offset k of the row starting at index wr
     * is leftRows[wr + k].
     */
    Object[] leftRows;
    Object[] rightRows;

    /**
     * Replaces only the right-side constants. Each entry i reads rightPositions[i], so more
     * entries than rightPositions has would index past its end.
     */
    public void setConstants(int[] constantPositions, CodedTerm[] constantTerms) {
    	this.rightConstantPositions = constantPositions;
    	this.rightConstantTerms = constantTerms;
    }
    
    // Collects the indexes of the bits set below length.
    private int[] toIndexArray(BitSet bits, int length) {
        // At most length indexes can be collected, and c counts them. For example, bits {1, 3, 6}
        // with length 5 give [1, 3].
        int[] t = new int[length + 1];
        int c = 0;
        for (int i = 0; i < length; ++i) {
            if (bits.get(i)) {
                t[c++] = i;
            }
            // A nonzero TermStore.breakFlag stops either loop, so only the indexes gathered so far
            // are returned.
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
        int[] ret = new int[c];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = t[i];
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
        return ret;
    }

    /**
     * Leaves both constant position arrays empty, so only the join pairs are compared.
     */
    public JoinRowComparator(int[] leftJoinPositions, int[] rightJoinPositions, TermStore leftTermStore, TermStore rightTermStore) {
        this.leftPositions = leftJoinPositions;
        this.rightPositions = rightJoinPositions;
        this.leftRows = leftTermStore.getRows();
        this.rightRows = rightTermStore.getRows();
    }

    public JoinRowComparator(int[] leftJoinPositions, int[] rightJoinPositions, int[] constantPositions, Term[] constantTerms, 
    		int[] rightConstantPositions, Term[] rightConstantTerms,
    		TermStore leftTermStore, TermStore rightTermStore) {
        this.leftPositions = leftJoinPositions;
        this.rightPositions = rightJoinPositions;
        this.constantPositions = constantPositions;
        this.constantTerms = constantTerms;
        this.rightConstantPositions = rightConstantPositions;
        this.rightConstantTerms = rightConstantTerms;
        this.leftRows = leftTermStore.getRows();
        this.rightRows = rightTermStore.getRows();
    }

    /**
     * Positions are the set bit indexes below length in ascending order, so the n-th set bit on
     * each side forms a join pair.
     */
    public JoinRowComparator(BitSet leftBits, BitSet rightBits, int length, TermStore leftTermStore, TermStore rightTermStore) {
        leftPositions = toIndexArray(leftBits, length);
        rightPositions = toIndexArray(rightBits, length);
        this.leftRows = leftTermStore.getRows();
        this.rightRows = rightTermStore.getRows();
    }

    public int compareRows(int wr, int searchKey) {
        for (int i = 0; i < constantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) constantTerms[i];
            CodedTerm t2 = (CodedTerm) leftRows[wr + leftPositions[i]];
            if (t2.getCode() != t1.getCode()) {
                return (t2.getCode() < t1.getCode()) ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        // Join pairs start past both constant blocks, with leftPositions[i1] paired with
        // rightPositions[i2]. For example, with 1 prefix constant, 1 right constant and
        // leftPositions {4, 0, 2}, leftRows[wr+0] is compared with
        // rightRows[searchKey+rightPositions[1]], and leftRows[wr+2] with rightPositions[2]. The
        // loop is bounded by leftPositions only, so rightPositions needs matching entries.
        int i1 = constantPositions.length;
        int i2 = rightConstantPositions.length;
        for (; i1 < leftPositions.length; ++i1, ++i2) {
            CodedTerm t1 = (CodedTerm) leftRows[wr + leftPositions[i1]];
            CodedTerm t2 = (CodedTerm) rightRows[searchKey + rightPositions[i2]];
            if (t2.getCode() != t1.getCode()) {
                return (t1.getCode() < t2.getCode()) ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        // Here the constant is the left side: a right cell below it gives 1.
        for (int i = 0; i < rightConstantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) rightConstantTerms[i];
            CodedTerm t2 = (CodedTerm) rightRows[searchKey + rightPositions[i]];
            if (t2.getCode() != t1.getCode()) {
            	return (t2.getCode() < t1.getCode()) ? 1 : -1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
        
        
        return 0;
    }

    public int compareRowsWithSource(int wr, int searchKey, TermStore rightTermStore) {
        for (int i = 0; i < constantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) constantTerms[i];
            CodedTerm t2 = (CodedTerm) leftRows[wr + leftPositions[i]];
            if (t2.getCode() != t1.getCode()) {
                return (t2.getCode() < t1.getCode()) ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
        // Fetched on each call, so the join pairs see the passed store's current array.
        Object[] rr = rightTermStore.getRows();
        
        for (int i1 = constantPositions.length, i2 = rightConstantPositions.length; i1 < leftPositions.length; ++i1, ++i2) {
            CodedTerm t1 = (CodedTerm) leftRows[wr + leftPositions[i1]];
            CodedTerm t2 = (CodedTerm) rr[searchKey + rightPositions[i2]];
            if (t2.getCode() != t1.getCode()) {
                return (t1.getCode() < t2.getCode()) ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        for (int i = 0; i < rightConstantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) rightConstantTerms[i];
            CodedTerm t2 = (CodedTerm) rightRows[searchKey + rightPositions[i]];
            if (t2.getCode() != t1.getCode()) {
            	return (t2.getCode() < t1.getCode()) ? 1 : -1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
            
        return 0;
    }

    public int compareRowsToTerms(int wr, Term terms[]) {
        for (int i = 0; i < constantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) constantTerms[i];
            CodedTerm t2 = (CodedTerm) leftRows[wr + leftPositions[i]];
            if (t2.getCode() != t1.getCode()) {
                return (t2.getCode() < t1.getCode()) ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        // Here i2 starts at 0, and the loop stops at whichever position array ends first.
        // rightPositions values index terms directly, with no row offset.
        for (int i1 = constantPositions.length, i2 = 0; i1 < leftPositions.length && i2 < rightPositions.length; ++i1, ++i2) {
            CodedTerm t1 = (CodedTerm) leftRows[wr + leftPositions[i1]];
            CodedTerm t2 = (CodedTerm) terms[rightPositions[i2]];
            if (t2.getCode() != t1.getCode()) {
                return (t1.getCode() < t2.getCode()) ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        for (int i = 0; i < rightConstantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) rightConstantTerms[i];
            // rightPositions[i] indexes terms here as well. The result is -1 when the constant's
            // code is below the term's.
            CodedTerm t2 = (CodedTerm) terms[rightPositions[i]];
            if (t1.getCode() != t2.getCode()) {
                return t1.getCode() < t2.getCode() ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return 0;
    }

    /**
     * Checks only the left row's prefix against constantTerms, and returns 0 when it matches or
     * when there is no prefix.
     */
    public int comparePrefix(int wr) {
        for (int i = 0; i < constantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) constantTerms[i];
            CodedTerm t2 = (CodedTerm) leftRows[wr + leftPositions[i]];
            if (t2.getCode() != t1.getCode()) {
                return (t2.getCode() < t1.getCode()) ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return 0;
    }

}
