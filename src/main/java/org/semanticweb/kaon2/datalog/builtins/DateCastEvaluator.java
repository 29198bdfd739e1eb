/*
 * Converts a value to a java.util.Date.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.util.Date;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The value as a date: a date stays, a number counts milliseconds, a string is read as <code>yyyy-mm-dd[ hh:mm:ss[.f]]</code>.
 */
public class DateCastEvaluator extends UnaryEvaluator {
    public DateCastEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object value) throws KAON2Exception {
        if (value instanceof Date)
            return value;
        // A number counts milliseconds since the epoch, and longValue drops any fraction.
        if (value instanceof Number)
            return new Date(((Number)value).longValue());
        // Replacing 'T' with a space lets ISO-style date-time text reach the Timestamp branch.
        // Text without a space is read as a plain date at local midnight.
        String text=toText(value).trim().replace('T',' ');
        try {
            if (text.indexOf(' ')<0)
                return new Date(java.sql.Date.valueOf(text).getTime());
            return new Date(java.sql.Timestamp.valueOf(text).getTime());
        } catch (IllegalArgumentException e) {
            throw new KAON2Exception("Not a date: "+text,e);
        }
    }
}
