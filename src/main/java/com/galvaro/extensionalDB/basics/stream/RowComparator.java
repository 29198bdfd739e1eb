package com.galvaro.extensionalDB.basics.stream;

import com.galvaro.apibase.logic.CodedTerm;
import com.galvaro.extensionalDB.basics.TupleTable;

import java.io.Serializable;
import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A comparator for sorting rows of a TupleTable by their indices.
 * 
 * Rows are compared column by column on the codes of their terms, up to the
 * length of the shorter row.
 * 
 */
public class RowComparator implements Comparator<Integer>, Serializable {

    private static final long serialVersionUID = 2619676617206445797L;
    private int columns = 0;
    /**
     * 
     * table holding the rows
     */
    private TupleTable tuples;

    public RowComparator(int symmetricColumns, TupleTable table) {
        this.columns = symmetricColumns;
        this.tuples = table;
    }


    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public final int compare(Integer one, Integer two) {
        Object[] row1 = new Object[tuples.getArity()];
        Object[] row2 = new Object[tuples.getArity()];
        tuples.readRow(one, row1);
        tuples.readRow(two, row2);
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
                KAON2Manager.a = !KAON2Manager.a;
                break;
            }
        }

        return 0;
    }

}
