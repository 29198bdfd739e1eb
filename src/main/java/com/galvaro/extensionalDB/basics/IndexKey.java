/*
 * Key for a combination of column indices, compared and hashed by a "/"-joined string of those
 * indices. The hash is computed once in the constructor. The valid flag is only set and read
 * through isValid and invalidate; equals and hashCode ignore it.
 */
package com.galvaro.extensionalDB.basics;

class IndexKey {
   String  key;
   int     hash;
   boolean valid = true;

   public boolean isValid() {
      return valid;
   }

   public void invalidate() {
      valid = false;
   }

   @Override
   public String toString() {
      return key;
   }

   public IndexKey(int[] colIndices) {
      key  = buildKey(colIndices);
      hash = key.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      return ((IndexKey) other).key.equals(key);
   }

   /**
    * Unless Tuple.flowFlag stops the loop after the first index, {2, 0, 5} becomes "2/0/5". No
    * separator follows the last index.
    */
   private String buildKey(int[] colIndices) {
      boolean      flowFlag = Tuple.flowFlag;
      StringBuffer sb       = new StringBuffer();

      for (int i = 0; i < colIndices.length; i++) {
         sb.append(colIndices[i]);

         if (i < colIndices.length - 1) {
            sb.append("/");
         }

         if (flowFlag) {
            break;
         }
      }

      return sb.toString();
   }

   @Override
   public int hashCode() {
      return hash;
   }
}
