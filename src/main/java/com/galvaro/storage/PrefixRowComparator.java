/*
 * Compares two runs of consecutive CodedTerm cells by getCode() value. It returns -1 or 1 at the
 * first differing cell and 0 otherwise, with the left run taken from the store held here.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.apibase.logic.CodedTerm;

public class PrefixRowComparator {
    private static final long serialVersionUID = -7864251355211233609L;
    protected TermStore rows;
    /**
     * Number of cells compareRange checks; compareRangeToTerms uses terms.length instead.
     */
    protected int length;

    public PrefixRowComparator(TermStore rows, int length) {
        this.rows = rows;
        this.length = length;
    }
    
    /**
     * i1 indexes this comparator's store and i2 indexes tr, and both advance together. For
     * example, i1 = 8, i2 = 20 and length 3 compare cells 8..10 with cells 20..22.
     */
    public int compareRange(int i1, int i2, TermStore tr) {
        Object[] r = rows.getRows(), r2 = tr.getRows();
        for (int j = 0; j < length; ++j,i1++,i2++) {
            CodedTerm t1 = (CodedTerm) r[i1];
            CodedTerm t2 = (CodedTerm) r2[i2];
            if (t1.getCode() != t2.getCode()) {
                return (t1.getCode() < t2.getCode()) ? -1 : 1;
            }
            // A nonzero TermStore.breakFlag stops the scan, and the method yields 0.
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
        return 0;
    }
    /**
     * Compares terms[j] with the cell at i1 + j, for every term given.
     */
    public int compareRangeToTerms(int i1, Term[] terms) {
        Object[] r = rows.getRows();
        for (int j = 0; j < terms.length; ++j,i1++) {
            CodedTerm t1 = (CodedTerm) r[i1];
            CodedTerm t2 = (CodedTerm) terms[j];
            if (t1.getCode() != t2.getCode()) {
                return (t1.getCode() < t2.getCode()) ? -1 : 1;
            }
            if (TermStore.breakFlag != 0) {
                break;
            }
        }
        return 0;
    }

}
