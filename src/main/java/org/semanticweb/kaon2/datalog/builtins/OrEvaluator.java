/*
 * Alias of DisjunctionEvaluator that inherits its behaviour and keeps both the array constructor
 * and the two-operand constructor.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link DisjunctionEvaluator}.
 */
public class OrEvaluator extends DisjunctionEvaluator {
    public OrEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public OrEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }
}
