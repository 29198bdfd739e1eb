/*
 * Holds one fixed-size row as two parallel arrays, one of Objects and one of Terms, both of the
 * same length. It plugs into the cursor interface as a cursor with no lifecycle. reset, release
 * and dispose do nothing. It always reports valid at depth 0, and getBinding always returns null.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.internalapi.CursorInterface;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class BindingRow implements CursorInterface {
    /**
     * getValues and getTerms return these arrays themselves, so callers read and write the row's
     * own storage.
     */
    protected final Object[] values;
    protected final Term[]   terms;

    public BindingRow(int size) {
        values = new Object[size];
        terms  = new Term[size];
    }

    public int size() {
        return values.length;
    }

    public void reset() {
    }

    public void release() {
    }

    public Object[] getValues() {
        return values;
    }

    public boolean isValid() {
        return true;
    }

    public void dispose() {
    }

    public int getDepth() {
        return 0;
    }

    public Term[] getTerms() throws KAON2Exception {
        return terms;
    }

    public AtmsTuple getBinding() throws KAON2Exception {
        return null;
    }
}
