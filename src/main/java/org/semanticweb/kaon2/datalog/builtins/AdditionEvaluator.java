/*
 * Supplies the two sums that ArithmeticEvaluator chooses between: long addition when both values
 * are whole numbers, double addition otherwise. For example, 2 and 3 give Integer 5, and 2 and 0.5
 * give Double 2.5.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Addition.
 */
public class AdditionEvaluator extends ArithmeticEvaluator {
    public AdditionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public AdditionEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    protected long apply(long a, long b) throws KAON2Exception {
        return a+b;
    }

    protected double apply(double a, double b) {
        return a+b;
    }
}
