/*
 * Reads the value at a fixed column of the row being evaluated and returns it as a term.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A reference to a column of the row an expression is evaluated on.
 */
public class ArgumentEvaluator implements ExpressionEvaluator {
    protected final int index;

    public ArgumentEvaluator(Integer index) {
        this.index=index.intValue();
    }

    public Term evaluate(Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        // An index outside the row throws a KAON2Exception instead of an array index error, e.g.
        // index 3 on a row of length 3.
        if (index<0 || index>=row.length)
            throw new KAON2Exception("No argument "+index+" in a row of "+row.length);
        Object value=row[index];
        // Values already held as terms pass unchanged. Plain Java values are wrapped as constants,
        // so callers always receive a Term.
        return value instanceof Term ? (Term)value : KAON2Manager.factory().constant(value);
    }

    @Override
    public String toString() {
        return "$"+index;
    }
}
