/*
 * Wraps an iterator of Tuples and turns each one into a new Tuple of the given width. Slot i is
 * copied from the source position positionMap[i] when bit i of boundPositions is set. When a
 * TMSHandler is supplied, each projected tuple is recorded as depending on its source, and a
 * deleted source marks its projection deleted.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.tms.TMSHandler;

import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

public class ProjectionIterator implements Iterator<ITuple> {
    
  private int[] positionMap;
  private Iterator source;
  private int width;
  private BitSet boundPositions;
  TMSHandler observer;
  boolean provenanceInfo;
    
  public ProjectionIterator(int[] positionMap, Iterator source,int width, BitSet boundPositions, TMSHandler observer, boolean provenanceInfo)
  {
      this.positionMap = positionMap;
      this.source = source;
      this.width = width;
      this.boundPositions = boundPositions;
      this.observer = observer;
      this.provenanceInfo = provenanceInfo;
  }

  public boolean hasNext() {
      return source.hasNext();
  }

  public ITuple next() {
      Tuple tup = (Tuple) source.next();
            
      Term[] projected = new Term[width];
      for (int i = 0; i < positionMap.length; i++)
      {
          // Unmapped or unbound slots stay null. For example, positionMap {2,-1,0} with bits 0 to
          // 2 set turns (a,b,c) into (c,null,a).
          if (positionMap[i] != -1 && boundPositions.get(i))
          projected[i] = tup.args[positionMap[i]];
          if (Tuple.loopBreak) break;
      }            
      Tuple projectedTup = new Tuple(projected);
      
      // The dependency is recorded before the deletion mark, so the mark is always set on a tuple
      // that is already registered.
      if( observer != null ) {
          observer.addDependency( tup, projectedTup, provenanceInfo );
          if( tup.isDeleted() )
              observer.markDeleted( projectedTup );
      }
            
      return projectedTup;
  }

  // removal is not supported; does nothing
  public void remove() {
    
  }
}
