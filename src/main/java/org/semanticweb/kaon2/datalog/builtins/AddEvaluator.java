/*
 * Alias of AdditionEvaluator under another name. Both constructors pass straight through, so sums
 * of whole numbers stay whole.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link AdditionEvaluator}.
 */
public class AddEvaluator extends AdditionEvaluator {
    public AddEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public AddEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }
}
