package com.galvaro.extensionalDB.database;

/**
 * Simple data carrier holding a pair of integers
 * 
 */
public class IntegerPair {
            public Integer first = null;
            public Integer second = null;
            /**
             * @param owner the owning DBAccess
             * @param left the first value
             * @param right the second value
             */
            public IntegerPair(DBAccess owner, Integer left, Integer right) {
                this.first = left;
                this.second = right;
            }
}
