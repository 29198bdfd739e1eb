package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * An expression selected as a column of a query.
 */
public interface ResultColumn extends SQLExpression {
    void appendTo(StringBuffer buffer, DatabaseSpecifics specifics) throws KAON2Exception;
}
