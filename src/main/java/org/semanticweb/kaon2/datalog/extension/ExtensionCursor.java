package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultIterator;

/**
 * A cursor over the rows of an extension. The values of the bound columns are written into
 * {@link #bindings()} before the cursor is opened. After {@link #open()} the cursor stands on
 * the first row; {@link #getRow()} returns one buffer that {@link #next()} refills with each
 * following row until the cursor is exhausted.
 */
public interface ExtensionCursor extends ResultIterator {
    /**
     * Returns the array of the values of the bound columns, indexed by column.
     *
     * @return the binding array
     */
    Object[] bindings();

    /**
     * Checks whether the cursor has passed its last row.
     *
     * @return <code>true</code> if there is no current row
     * @throws KAON2Exception if the cursor cannot be read
     */
    boolean isExhausted() throws KAON2Exception;
}
