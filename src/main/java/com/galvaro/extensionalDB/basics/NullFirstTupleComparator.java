/*
 * Orders Tuple instances position by position over the shorter arity, putting a null argument
 * before any non-null one and otherwise comparing CodedTerm codes.
 */
package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.Comparator;

import com.galvaro.apibase.logic.CodedTerm;

public class NullFirstTupleComparator implements Comparator, Serializable {
    
    private static final long serialVersionUID = -5022913841583853309L;

    public final int compare(final Object left, final Object right) {
        final boolean _loop = Tuple.loopBreak;	
        final Tuple leftTuple = (Tuple)left;
        final Tuple rightTuple = (Tuple)right;
        // Only the common prefix is compared, so tuples that differ just in length compare equal.
        final int maxArity = leftTuple.args.length < rightTuple.args.length ? leftTuple.args.length : rightTuple.args.length;
        
        for (int _i = 0; _i<maxArity;) {

            final CodedTerm leftArg = (CodedTerm)leftTuple.args[_i];
            final CodedTerm rightArg = (CodedTerm)rightTuple.args[_i];
            if (leftArg == null && rightArg != null) {
                return -1;
            }
            else if (rightArg == null && leftArg != null) {
                return 1;
            }
            else if (leftArg != null && rightArg != null){

                // Reached with two non-null arguments; two nulls count as equal and the scan moves
                // on. Differing codes give -1 or 1.
                if (leftArg.getCode() != rightArg.getCode()) {
                    return (leftArg.getCode() < rightArg.getCode() ? -1 : 1);
                }
            }
            _i++;
            if (_loop) break;
        }
        return 0;
    }
}
