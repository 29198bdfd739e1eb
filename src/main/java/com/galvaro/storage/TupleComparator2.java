/*
 * Orders stored rows lexicographically by the integer codes of their terms, comparing arity
 * consecutive slots from each row's offset in the slot arrays of two term stores. Each comparison
 * method refetches the slot arrays into the leftRows and rightRows fields on every call, so those
 * fields hold only the arrays from the most recent call.
 */
package com.galvaro.storage;

import com.galvaro.apibase.logic.CodedTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class TupleComparator2 implements KeyComparator {
    private static final long serialVersionUID = -7864251355211233609L;

    protected int arity;
    protected TermStore leftStore;
    protected TermStore rightStore;

    Object[] leftRows;
    Object[] rightRows;

    public TupleComparator2(TermStore leftStore,TermStore rightStore,int arity) {
        this.arity = arity;
        this.leftStore = leftStore;
        this.rightStore = rightStore;
    }

    public int compareRows(int leftRow, int rightRow) {
        int i=0;
        leftRows = leftStore.getSlots();
        rightRows = rightStore.getSlots();

        // Columns are compared in order and the first differing code decides; codes (3,7) against
        // (3,9) match in the first column, then 7 < 9 gives -1. Each slot in range must hold a
        // CodedTerm or the cast fails.
        while (i<arity) {
            CodedTerm leftTerm = (CodedTerm) leftRows[leftRow+i];
            CodedTerm rightTerm = (CodedTerm) rightRows[rightRow+i];

            if (leftTerm.getCode() == rightTerm.getCode()) {
                i++;
            } else {
                return (leftTerm.getCode() < rightTerm.getCode()) ? -1 : 1;
            }

            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return 0;
    }

    /**
     * The parameter rightStore shadows the field, so the right row is read from the passed store
     * instead of the one given at construction.
     */
    public int compareRowsWith(int leftRow, int rightRow, TermStore rightStore) {
        int i=0;
        leftRows = leftStore.getSlots();
        rightRows = rightStore.getSlots();

        while (i<arity) {
            CodedTerm leftTerm = (CodedTerm) leftRows[leftRow+i];
            CodedTerm rightTerm = (CodedTerm) rightRows[rightRow+i];

            if (leftTerm.getCode() == rightTerm.getCode()) {
                i++;
            } else {
                return (leftTerm.getCode() < rightTerm.getCode()) ? -1 : 1;
            }
            
            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return 0;
    }

    /**
     * rightTerms needs at least arity elements, each a CodedTerm.
     */
    public int compareToTerms(int leftRow, Term[] rightTerms) {
        int i=0;
        leftRows = leftStore.getSlots();

        while (i<arity) {
            CodedTerm leftTerm = (CodedTerm) leftRows[leftRow+i];
            CodedTerm rightTerm = (CodedTerm) rightTerms[i];

            if (leftTerm.getCode() == rightTerm.getCode()) {
                i++;
            } else {
                return (leftTerm.getCode() < rightTerm.getCode()) ? -1 : 1;
            }

            if (TermStore.breakFlag != 0) {
                break;
            }
        }

        return 0;
    }

    @Override
    public int rank(int x) {
        return 0;
    }
}
