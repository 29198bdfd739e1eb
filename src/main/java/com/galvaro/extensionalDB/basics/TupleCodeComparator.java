/*
 * Orders Tuple instances by the codes of their arguments over the shorter arity, treating any
 * position where either side is null as equal.
 */
package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.Comparator;

import com.galvaro.apibase.logic.CodedTerm;

public class TupleCodeComparator implements Comparator<ITuple>, Serializable {
  
  private static final long serialVersionUID = 5753724793004494602L;

  int arity = 0;
  
  public TupleCodeComparator(final int arguments){
    this.arity = arguments;    
  }
  
  public final int compare(final ITuple left, final ITuple right) {
    
    final boolean _loop = Tuple.loopBreak;	
    final Tuple leftTuple = (Tuple)left;
    final Tuple rightTuple = (Tuple)right;
    final int maxArity = leftTuple.args.length < rightTuple.args.length ? leftTuple.args.length : rightTuple.args.length;    
    for (int _i = 0; _i<maxArity;) {

      final CodedTerm leftArg = (CodedTerm)leftTuple.args[_i];
      final CodedTerm rightArg = (CodedTerm)rightTuple.args[_i];
      
      // A null on either side skips that position, so {null, 5} and {3, 5} compare equal; the
      // first differing pair of codes gives -1 or 1.
      if (leftArg != null && rightArg != null) {	
      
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
