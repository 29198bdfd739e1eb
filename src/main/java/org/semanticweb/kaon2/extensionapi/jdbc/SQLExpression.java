package org.semanticweb.kaon2.extensionapi.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An expression of an SQL query. The type is one of the column type codes: 1 = interned object id,
 * 2 = string, 3 = int, 4 = short, 5 = byte, 6 = float, 7 = double, 8 = date, 9 = boolean.
 */
public interface SQLExpression {
    int getType();
    void writeExpression(StringBuffer buffer, DatabaseSpecifics specifics) throws KAON2Exception;
    boolean isTautology();
}
