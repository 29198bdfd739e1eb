/*
 * Alias of EqualToEvaluator under another name. Both constructors pass straight through, so
 * numbers are still compared by value across wrapper types.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link EqualToEvaluator}.
 */
public class EqualsEvaluator extends EqualToEvaluator {
    public EqualsEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public EqualsEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }
}
