package com.galvaro.extensionalDB.basics.stream;

import com.galvaro.apibase.logic.CodedTerm;

import java.io.Serializable;
import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A comparator for sorting Object[].
 * 
 * Rows are compared column by column on the codes of their terms, up to the
 * length of the shorter row.
 * 
 */
public class ObjectArrayComparator implements Comparator<Object[]>, Serializable {

    private static final long serialVersionUID = 2619676617206445797L;
    private int columns = 0;

    public ObjectArrayComparator(int symmetricColumns) {
        this.columns = symmetricColumns;
    
    }


    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public final int compare(Object[] row1, Object[] row2) {
        int assignedColumns = row1.length < row2.length ? row1.length : row2.length;
        // Compare row ascending
        for (int i = 0; i < assignedColumns; i++) {
            if ((row1[i] instanceof Term) && (row2[i] instanceof Term)) {
                CodedTerm ct1 = ((CodedTerm) row1[i]);
                CodedTerm ct2 = ((CodedTerm) row2[i]);
                if (ct1!=null && ct2 != null && ct1.getCode() != ct2.getCode()) {
                    return (ct1.getCode() < ct2.getCode()) ? -1 : 1;
                }
            }
            if (TupleCursor.sentinel != 0) {
                break;
            }
        }

        return 0;
    }

}
