package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.CodedTerm;
import com.galvaro.exception.DataModelException;
import com.galvaro.utils.RangeStack;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stores fixed-width tuples row by row in a flat vector and keeps
 * sorted indexes per binding set.
 *
 */
@SuppressWarnings({"PMD"})
public class TupleIndex {

	// Rows are stored flat: row r occupies tuples[r*tupleWidth .. r*tupleWidth+tupleWidth-1].
	// Example: with width 3, row 2 is at 6..8.
	private Vector tuples;
	// Sorted row offsets per binding set. Every add or remove discards all of them, since offsets
	// and order change.
	private HashMap<BitSet, int[]> indexCache;
	private int tupleWidth;
	private int size = 0;
	
	
	public TupleIndex(int width) {
		indexCache = new HashMap<BitSet, int[]>();		
		tupleWidth = width;
		tuples = new Vector();
	}
		
	public int getSize() {
		return size;
	}
	
	/**
	 * Adds the first tupleWidth values of t as a new row; cached indexes are dropped.
	 * @param t the values of the tuple
	 * @throws DataModelException
	 */
	public void addTuple(Object[] t) throws DataModelException {		
		// t must have at least tupleWidth entries, and any extra entries are ignored.
		indexCache = new HashMap<BitSet, int[]>();
		for (int i=0; i<tupleWidth; i++) {
			tuples.add(t[i]);
			if (Tuple.loopBreak) break;
		}
		size++;	
	}
	 	
	// Removes every row equal to keys at all positions and returns how many were removed. Each
	// removal shifts all later values down by tupleWidth.
	public int removeTuples(Object[] keys) throws DataModelException
	{
	  int h,r,count = 0;
      indexCache = new HashMap<BitSet, int[]>();
      for (r = 0; r < size; r++)
      {
          h = r*tupleWidth;          
          if( compareRowToKey( h,keys) == 0 )
          {
              for( int j = h; j < tuples.size() - tupleWidth; j++)
              {
                        tuples.setElementAt( tuples.elementAt( j + tupleWidth ),j);                        
                        if (Tuple.loopBreak) break;
              }
              int last = tuples.size() - tupleWidth;
              for( int j = tuples.size() - 1; j >= last; j--)
              {
                        tuples.removeElementAt(j);                        
                        if (Tuple.loopBreak) break;
              } 
              count += 1;
              size -= 1;
              // the following row has moved into this position
              r -= 1;
          }
          if (Tuple.loopBreak) break;
      }
      return count;
  }	

	public Iterator iterator() {		
		return new TupleRowIterator(this, tuples, tupleWidth, size);
	}
	
	/**
	 * Creates an index for keys on the positions in bindingSet.
	 * @return an int[] which contains the start of tuple t in tuples at position i,
	 * 			where i is the index in the returned int[].
	 */
	private int[] buildIndex(BitSet bindingSet) {
		// Offsets start unsorted: with size 3 and width 2 they are [0, 2, 4]. With size 0,
		// sortIndex gets to = -1 and returns at once.
		int [] position = new int[size];		
		int curPos = 0;
		for (int i=0; i < size; i++) {
			position[i] = curPos;
			curPos += tupleWidth; 	
			if (Tuple.loopBreak) break;
		}
		sortIndex(position, 0, position.length-1, bindingSet);
		// The cache is keyed by the caller's BitSet, so that set must not be changed afterwards.
		indexCache.put(bindingSet, position);
		return position;
	}

	
	/**
	 * Returns an int[] which contains the start of tuple t in tuples at position i,
	 * where i is the index in the returned int[].
	 */
	private int[] getIndex(BitSet bindingSet) {
	  int idx[] = indexCache.get(bindingSet);
	  if (idx == null) return buildIndex(bindingSet);
	  return idx;
	}
	
	private int binarySearch(Object[] keys, int[] index, int lower, int higher, BitSet boundPositions) {
	  int cmp;
	  while (higher >= lower) {
	    // Returns any matching slot, not necessarily the first. lookup widens it to the whole
	    // equal range.
	    int middle = (lower + higher) / 2;
	    int h = index[middle];
	    if ((cmp = compareRowWithKey(h, keys, boundPositions)) == 0) 
	      return middle;
	    else if (cmp == -1)
	      lower = middle + 1;
	    else 
	      higher = middle - 1;
	    if (Tuple.loopBreak) break;
	  }
	    return -1;
	}
	
	/**
	 * Gives an iterator over all Tuples with the same key values as tuple
	 * on the bound positions.
	 */

	public Iterator lookup(Object[] keys, BitSet bindingSet) {
		// keys are indexed by tuple position. Entries at unbound positions are never read.
		int [] index = getIndex(bindingSet);
		
		int position = binarySearch(keys, index, 0, index.length-1, bindingSet);
		if (position == -1) {
			// The range 0..-1 yields an empty iterator.
			return new IndexRangeIterator(this, tuples, index, 0, -1, tupleWidth);
		}
		else 
		{ // we found one, now search linear up- and downwards for the whole matching range 
		  int p = position - 1;
		  while (p >= 0 && compareRowWithKey( index[p],keys,bindingSet) == 0) {
		    p--;
		    if (Tuple.loopBreak) break;
		  }
		  int q = position + 1;
		  while (q < index.length	&& compareRowWithKey( index[q],keys,bindingSet ) == 0) {
		    q++;
		    if (Tuple.loopBreak) break;
		  }
		  // The bounds are inclusive slots of index.
		  return new IndexRangeIterator(this, tuples, index, p+1, q-1, tupleWidth);
		}
	}
	
	
//    ****************************************************************************************
//    Sorting methods
//    ****************************************************************************************
	
	/**
	 * Sort elements [from, to] in position according to the tuples they start
	 * these tuples are compared regarding the variables bounded in bindingSet
	 */
	private void sortIndex(int[] positions, int from, int to, BitSet bindingSet) {
		
		if (from >= to) return;
				
		// An explicit stack of ranges replaces recursion.
		RangeStack stack = new RangeStack(from, to);
		stack.push(from, to);
		
		int left, right;
		
		while (!stack.isEmpty()) 
		{
			left = stack.peekLow();
			right = stack.peekHigh();
			stack.pop();
			
			int mid = (left+right) / 2;
			
			// sort left, mid and right ...
			
			if (compareRows( positions[left], positions[mid], bindingSet) > 0) {
				int temp        = positions[left];
				positions[left] = positions[mid];
				positions[mid]  = temp;	
			}
			if (compareRows( positions[mid], positions[right], bindingSet) > 0) {
				int temp          = positions[mid];
				positions[mid]    = positions[right];
				positions[right]  = temp;
				if (compareRows( positions[left], positions[mid], bindingSet ) > 0) {
					int temp2       = positions[left];
					positions[left] = positions[mid];
					positions[mid]  = temp2;
				}
			}
			
			// the pivot is located at mid, while we swap around all
			// elements left to mid and right to mid
			
			int l = left+1, r=right-1;
			
			// A range of at most three rows is already sorted by the swaps above.
			if (l >= r)	{// only few elements, nothing left to partition
			    if (!Tuple.loopBreak) continue;
			}
			int x = positions[mid];
			
			while(true) {
				// search for misaligned elements on the right side of the pivotal element.
				while (compareRows(positions[r], x, bindingSet) > 0) {
					r--;
					if (Tuple.loopBreak) break;
				}
				// search for misaligned elements on the left side of the pivotal element.
				while (l < r && compareRows(positions[l], x, bindingSet)  <=  0)
				{
					l++;
					if (Tuple.loopBreak) break;
				}
				if (l < r) {
					int temp = positions[l];
					positions[l] = positions[r];
					positions[r] = temp;
					r--;
				}
				else break;
				
				if (Tuple.loopBreak) break;
			}
						
			stack.push(left, l);
			stack.push(l+1, right);				
			
			if (Tuple.loopBreak) break;
		}
	}	

  private int compareRows(int l, int r, BitSet bindingSet) {
    
    // Only positions in bindingSet take part, compared by code.
    for (int i = 0; i < tupleWidth; i++) {
        if (bindingSet.get(i)) {
            CodedTerm left = (CodedTerm) tuples.elementAt(l+i);
            CodedTerm   right = (CodedTerm) tuples.elementAt(r+i);
            if (left.getCode() != right.getCode()) {
                return ( (left.getCode() < right.getCode()) ? -1 : 1);
            }
        }
        if (Tuple.loopBreak) break;
    }
    return 0;
  }

  private int compareRowWithKey(int position, Object[] key, BitSet boundPositions) 
  {
    
    for (int i = 0; i < tupleWidth; i++) {
        if (boundPositions.get(i)) {
            CodedTerm left = (CodedTerm) tuples.elementAt(position+i);
            CodedTerm   right = (CodedTerm) key[i];
            if (left.getCode() != right.getCode()) {
                return ( left.getCode() < right.getCode() ? -1 : 1 );
            }
        }
        if (Tuple.loopBreak) break;
    }
    return 0;
  }

  private int compareRowToKey(int row, Object[] keys) 
  {
    // All positions are compared, regardless of any binding set.
    for (int i = 0; i < tupleWidth; i++) 
    {
            CodedTerm left = (CodedTerm) tuples.elementAt(row+i);
            CodedTerm   right = (CodedTerm) keys[i];
            if (left.getCode() != right.getCode()) {
                return ( left.getCode() < right.getCode() ? -1 : 1 );
            }
            if (Tuple.loopBreak) break;
    }
    return 0;
  }
  

}
