/*
 * Walks a PagedTupleList page by page and slot by slot, reading the list's fields directly.
 * hasNext stops it after list.size tuples, so unused slots on the last page are never read. remove
 * does nothing.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

class PagedTupleIterator implements Iterator<ITuple> {
   int              returned;
   int              pageIdx;
   int              slotIdx;
   final PagedTupleList list;

   PagedTupleIterator(PagedTupleList list) {
      this.list = list;
      returned  = 0;
      pageIdx   = 0;
      slotIdx   = 0;
   }

   public boolean hasNext() {
      return returned < list.size;
   }

   public Tuple next() {
      Tuple tuple = (Tuple) list.pages[pageIdx][slotIdx];

      slotIdx++;

      // Moving past the last slot of a page continues at slot 0 of the next page.
      if (slotIdx >= list.pageSize) {
         slotIdx = 0;
         pageIdx++;
      }

      returned++;
      return tuple;
   }

   public void remove() {}
}
