/*
 * Alias of DivisionEvaluator under another name. Both constructors pass straight through, so 6 and
 * 3 still give Integer 2, and 7 and 2 give Double 3.5.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link DivisionEvaluator}.
 */
public class DivideEvaluator extends DivisionEvaluator {
    public DivideEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public DivideEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }
}
