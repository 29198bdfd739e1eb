/*
 * Orders a left row against a right row, or against a term array, by comparing the getCode()
 * values of CodedTerm cells, and lets any join slot use a fixed term instead of a row cell.
 * compareRows, compareRowsWithSource and compareRowsToTerms each run three checks in order and
 * return at the first differing code. First, the leading leftPositions cells are checked against
 * constantTerms. Then the join slots are compared, and last the leading right cells are checked
 * against rightConstantTerms. In every check the result is the sign of the left-side code minus
 * the right-side code, so the first check's constants act as the right side and the last check's
 * constants as the left side. Row cells come from the flat arrays held by the superclass, read at
 * a row start index plus a position offset.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.apibase.logic.CodedTerm;

/**
 * Each join slot i can take a fixed term in place of a row cell, as flagged by leftIsConstant[i]
 * and rightIsConstant[i]. Only non-constant slots consume an entry of leftPositions or
 * rightPositions. Both flag arrays are read with the same i, so rightIsConstant needs at least
 * leftIsConstant.length entries. The shorter constructors flag no slot as constant.
 */
public class ConstantJoinRowComparator extends JoinRowComparator implements KeyComparator {
    private static final long serialVersionUID = -7864251355211233609L;

    /**
     * Terms used by constant join slots. compareRows picks them through leftConstantIndexes and
     * rightConstantIndexes, while compareRowsWithSource and compareRowsToTerms index them by slot
     * number. Both are null from the shorter constructors, which flag no slot constant, so they
     * are never read there.
     */
    protected Term[] leftConstants;
    protected Term[] rightConstants;
    
    /**
     * Read in order by compareRows: the k-th constant slot on a side takes the constants entry
     * whose index is stored at position k of these arrays. Empty when built by the shorter
     * constructors.
     */
    protected int[] leftConstantIndexes;
    protected int[] rightConstantIndexes;
    /**
     * The length of leftIsConstant, not of leftJoinPositions, fixes how many join slots the
     * compare methods walk.
     */
    protected boolean[] leftIsConstant;
    protected boolean[] rightIsConstant;

    /**
     * Flags all leftJoinPositions.length slots as non-constant and keeps no prefix or right
     * constants, so compareRows pairs leftPositions[i] with rightPositions[i] for every i.
     */
    public ConstantJoinRowComparator(int[] leftJoinPositions, int[] rightJoinPositions, TermStore leftTermStore, TermStore rightTermStore) {
    	this(leftJoinPositions, rightJoinPositions, new int[0], new boolean[leftJoinPositions.length], new int[0], new Term[0], new int[0], new boolean[leftJoinPositions.length], new int[0], new Term[0], null, null, leftTermStore, rightTermStore);
    }

    /**
     * The arrays are stored as given. In compareRows and compareRowsWithSource, constantPositions
     * and rightConstantPositions contribute only their lengths, which mark how many leading
     * offsets belong to the constant checks.
     */
    public ConstantJoinRowComparator(int[] leftJoinPositions, int[] rightJoinPositions, int[] leftConstantIndexes, boolean leftIsConstant[], int[] constantPositions, Term[] constantTerms, 
    		int[] rightConstantIndexes, boolean[] rightIsConstant, int[] rightConstantPositions, Term[] rightConstantTerms,
    		Term[] leftConstants, Term[] rightConstants,
    		TermStore leftTermStore, TermStore rightTermStore) {
    	super(leftJoinPositions, rightJoinPositions, constantPositions, constantTerms, rightConstantPositions, rightConstantTerms, leftTermStore, rightTermStore);
        this.leftConstants = leftConstants;
        this.rightConstants = rightConstants;
        this.leftConstantIndexes = leftConstantIndexes;
        this.rightConstantIndexes = rightConstantIndexes;
        this.leftIsConstant = leftIsConstant;
        this.rightIsConstant = rightIsConstant;
    }

    public ConstantJoinRowComparator(int[] leftJoinPositions, int[] rightJoinPositions, int[] constantPositions, Term[] constantTerms, 
    		int[] rightConstantPositions, Term[] rightConstantTerms,
    		TermStore leftTermStore, TermStore rightTermStore) {
    	// Sizes the flag arrays so the join slots are exactly the leftPositions entries after the
    	// constant prefix. For example, with 5 join positions and 2 constant positions, the slots
    	// cover leftPositions[2..4]. A constantPositions longer than leftJoinPositions gives a
    	// negative size and a NegativeArraySizeException.
    	this(leftJoinPositions, rightJoinPositions, new int[0], new boolean[leftJoinPositions.length - constantPositions.length], constantPositions, constantTerms,
    			new int[0], new boolean[leftJoinPositions.length - constantPositions.length], rightConstantPositions, rightConstantTerms, null, null, leftTermStore, rightTermStore);
    }

    @Override
    public int compareRows(int wr, int searchKey) {
        // Prefix check: the cells at leftPositions[0..constantPositions.length-1] must match
        // constantTerms in order, and a left cell with a smaller code gives -1.
        for (int i = 0; i < constantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) constantTerms[i];
            CodedTerm t2 = (CodedTerm) leftRows[wr + leftPositions[i]];
            if (t2.getCode() != t1.getCode()) {
                return (t2.getCode() < t1.getCode()) ? -1 : 1;
            }
            // A nonzero TermStore.breakFlag ends this loop early. The cells after it are not
            // compared, but the later loops still run.
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        // i1 and i2 skip the offsets used by the prefix and right-constant checks, and they
        // advance only when a slot reads a row cell. For example, with no prefix and
        // leftIsConstant {false, true, false}, slot 0 reads leftPositions[0], slot 1 takes
        // leftConstants[leftConstantIndexes[0]] and slot 2 reads leftPositions[1].
        int i1 = constantPositions.length, i2 = rightConstantPositions.length;
        int lc = 0,rc = 0;
        for(int i=0; i < leftIsConstant.length;i++){
        	CodedTerm t1, t2;
        	if(leftIsConstant[i]){
        		t1 = (CodedTerm) leftConstants[leftConstantIndexes[lc++]];
        		// When breakFlag is nonzero the constant slot reads a row cell instead, which uses
        		// up a leftPositions entry as well as a leftConstantIndexes entry.
        		if(TermStore.breakFlag != 0)
        			t1 = (CodedTerm) leftRows[wr + leftPositions[i1++]];
        	} else
        		t1 = (CodedTerm) leftRows[wr + leftPositions[i1++]];
        	
        	if(rightIsConstant[i]){
        		t2 = (CodedTerm) rightConstants[rightConstantIndexes[rc++]];
        		if(TermStore.breakFlag != 0)
        			t2 = (CodedTerm) rightRows[searchKey + rightPositions[i2++]];
        	} else
        		t2 = (CodedTerm) rightRows[searchKey + rightPositions[i2++]];
        	
        	// Returns -1 when the left side's code is below the right side's, whichever of them
        	// came from a constant.
        	if (t2.getCode() != t1.getCode()) {
                return (t1.getCode() < t2.getCode()) ? -1 : 1;
            }
        	if (TermStore.breakFlag != 0) {
        		break;
        	}
        }

        // Right-constant check: the first rightConstantPositions.length right cells, at
        // rightPositions[i], are compared with rightConstantTerms. A right cell below its constant
        // gives 1.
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
        
        
        // Reached only when no compared cell differed.
        return 0;
    }

    @Override
    public int compareRowsWithSource(int wr, int searchKey, TermStore rightTermStore) {
        // The join slots read right cells from this store's current row array, not from the
        // rightRows array taken at construction, and searchKey indexes into it.
        Object[] rr = rightTermStore.getRows();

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

        // No leftConstantIndexes or rightConstantIndexes counters are kept here, unlike
        // compareRows.
        int i1 = constantPositions.length, i2 = rightConstantPositions.length;
        for (int i = 0; i < leftIsConstant.length; ++i) {
        	CodedTerm t1, t2;
        	if(leftIsConstant[i]){
        		// Constant slot i reads leftConstants[i] directly, so leftConstants needs an entry
        		// at the index of every constant slot.
        		t1 = (CodedTerm) leftConstants[i];
        		if(TermStore.breakFlag != 0)
        			t1 = (CodedTerm) leftRows[wr + leftPositions[i1++]];
        	} else
        		t1 = (CodedTerm) leftRows[wr + leftPositions[i1++]];
        	
        	if(rightIsConstant[i]){
        		// Likewise rightConstants is indexed by the slot number.
        		t2 = (CodedTerm) rightConstants[i];
        		if(TermStore.breakFlag != 0)
        			t2 = (CodedTerm) rr[searchKey + rightPositions[i2++]];
        	} else
        		t2 = (CodedTerm) rr[searchKey + rightPositions[i2++]];
        	
        	if (t2.getCode() != t1.getCode()) {
                return (t1.getCode() < t2.getCode()) ? -1 : 1;
            }
        	if (TermStore.breakFlag != 0) {
        		break;
        	}
        }

        for (int i = 0; i < rightConstantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) rightConstantTerms[i];
            CodedTerm t2 = (CodedTerm) rr[searchKey + rightPositions[i]];
            if (t2.getCode() != t1.getCode()) {
            	return (t2.getCode() < t1.getCode()) ? 1 : -1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
        
        return 0;
    }

    @Override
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

        // i2 starts after the right-constant entries and advances on every slot. rightIsConstant
        // is not consulted, so each slot reads terms at rightPositions[i2], a direct index into
        // terms with no row offset.
        for (int i = 0,i1 = constantPositions.length, i2 = rightConstantPositions.length; i < leftIsConstant.length; ++i2, ++i) {
        	CodedTerm t1, t2;
        	
        	if(leftIsConstant[i]){
        		// Constant slots read leftConstants[i] by slot number, as in
        		// compareRowsWithSource.
        		t1 = (CodedTerm) leftConstants[i];
        		if(TermStore.breakFlag != 0)
        			t1 = (CodedTerm) leftRows[wr + leftPositions[i1++]];
        	} else
        		t1 = (CodedTerm) leftRows[wr + leftPositions[i1++]];
        	
        	t2 = (CodedTerm) terms[rightPositions[i2]];
        	
        	if (t2.getCode() != t1.getCode()) {
                return (t1.getCode() < t2.getCode()) ? -1 : 1;
            }
        	if (TermStore.breakFlag != 0) {
        		break;
        	}
        }

        for (int i = 0; i < rightConstantPositions.length; ++i) {
            CodedTerm t1 = (CodedTerm) rightConstantTerms[i];
            // The right-constant check reads terms at rightConstantPositions[i] and returns -1
            // when the constant's code is below the term's.
            CodedTerm t2 = (CodedTerm) terms[rightConstantPositions[i]];
            if (t1.getCode() != t2.getCode()) {
                return t1.getCode() < t2.getCode() ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return 0;
    }

    @Override
    public int comparePrefix(int wr) {
        // Checks only the constant prefix of the left row, with no right row involved. It returns
        // 0 when the prefix matches or is empty.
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
