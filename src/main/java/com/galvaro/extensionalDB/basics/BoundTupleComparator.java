package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.CodedTerm;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Comparator;

/**
 * 
 * Compares two Tuples.
 * 
 * Positions in the two tuples to compare are given in the constructor.
 * One tuple has one or more constants in the positions of the bindingset .
 *
 */
@SuppressWarnings({"PMD"})
public class BoundTupleComparator implements Comparator<ITuple>, Serializable {
    private static final long serialVersionUID = -7864251355211233609L;
    
    // Each positions array lists the variable positions first and the constant positions after
    // them. The variable counts mark where the constants start.
    protected int[] leftPositions; 
    protected int[] rightPositions;
    
    protected int[] leftConstantPositions;
    protected CodedTerm[] leftConstants;
    
    protected int[] rightConstantPositions;
    protected CodedTerm[] rightConstants;
    
    protected int leftVariableCount;
    protected int rightVariableCount;
    
    /**
     * Sets the position array and the terms array for the right one
     * @param position an array with the relevant positions
     * @param constants an array with the relevant constants
     */
    public void setConstants(int[] position, CodedTerm[] constants) {
        rightConstantPositions = position;
        rightConstants = constants;
    }
    
    /**
     * Builds an index of the positions set in the bit set
     * @return the index array
     */
    private static int[] setBitIndices(BitSet bitSet, int width) {
        int[] tmp = new int[width+1];
        int j = 0;
        for (int i = 0; i < width; i++) {
            if (bitSet.get(i))
                tmp[j++] = i ;
            if (Tuple.loopBreak) break;
        }
        
        int result[] = new int[j];
        for (int i=0; i<j; i++) {
            result[i] = tmp[i];
            if (Tuple.loopBreak) break;
        }
        return result;
    }
    
    /**
     * Creates a new object
     */
    public BoundTupleComparator(int[] leftPositions, int[] rightPositions) {
        this(leftPositions, rightPositions, new int[0], new CodedTerm[0], new int[0], new CodedTerm[0]);
    }
    
    /**
     * Constructor
     * @param leftConstantPositions positions of the constant for left tuples 
     * @param leftConstants the constants at the corresponding positions
     * @param rightConstantPositions positions of the constant for right tuples
     * @param rightConstants the constants at the corresponding positions
     */
    public BoundTupleComparator(int[] leftPositions, int[] rightPositions, int[] leftConstantPositions, CodedTerm[] leftConstants, int[] rightConstantPositions, CodedTerm[] rightConstants) {
        // Every constructor sets the constant arrays. compare reads them unconditionally, so
        // they must be non-null before compare is called.
        this.leftPositions = leftPositions;
        this.rightPositions = rightPositions;
        
        this.leftConstantPositions   = leftConstantPositions;
        this.leftConstants        =       leftConstants;
        this.rightConstantPositions   = rightConstantPositions;
        this.rightConstants        =       rightConstants;
        
        // Example: leftPositions {0, 2, 5} and one left constant give leftVariableCount 2. Tuple
        // position 5 (leftPositions[2]) is then checked against leftConstants[0]. Only the length
        // of leftConstantPositions is read.
        this.leftVariableCount = this.leftPositions.length - leftConstants.length;
        this.rightVariableCount = this.rightPositions.length - rightConstants.length;
    }
    
    /**
     * The constructor
     */
    public BoundTupleComparator(BitSet leftPositions, BitSet rightPositions, int length) {
        this(setBitIndices(leftPositions, length), setBitIndices(rightPositions, length));
    }

    /**
     * Compare the value of Tuple <code>left</code> with the value of the Tuple <code>right</code>.
     * Only the values of this variables of both tuples are compared, 
     * which are at postions the leftPositions array and rightPositions array 
     * of this comparator.
     * @return -1 if <code>left lt right</code> in left positions 
     *          0 if <code>left eq right</code> in left positions 
     *          1 if <code>left gt right</code> in left positions 
     */ 
    public int compare(ITuple left, ITuple right) {
     
        Tuple tupLeft  = (Tuple) left;
        Tuple tupRight = (Tuple) right;
        
        // first compare all variables
        for( int i = 0; i < leftVariableCount ; i++) {
            CodedTerm leftTerm  = (CodedTerm) tupLeft.args[ leftPositions[i] ];
            CodedTerm rightTerm = (CodedTerm) tupRight.args[ rightPositions[i] ];
            if( leftTerm.getCode() != rightTerm.getCode()) 
                return (leftTerm.getCode() < rightTerm.getCode()) ? -1 : 1;
            if (Tuple.loopBreak) break;
        }
        
        // compare the right constants
        for( int i = 0; i < rightConstantPositions.length ; i++){
            CodedTerm rightTerm = rightConstants[i]; 
                     CodedTerm rightTuple = (CodedTerm) tupRight.args[ rightPositions[rightVariableCount + i] ]; 
                     if( rightTerm.getCode() != rightTuple.getCode())
                       return ( rightTerm.getCode() < rightTuple.getCode() ) ? -1 : 1; 
            if (Tuple.loopBreak) break;
        }
        
        // compare the left constants
        for( int i = 0; i < leftConstantPositions.length ; i++){
            CodedTerm leftTerm = leftConstants[i];
            CodedTerm leftTuple  = (CodedTerm) tupLeft.args[leftPositions[leftVariableCount + i]];
            if( leftTuple.getCode() != leftTerm.getCode() ) 
                    return ( leftTuple.getCode() < leftTerm.getCode() ) ? -1 : 1; 
            if (Tuple.loopBreak) break;
        }
        
        return 0;
    }
}
