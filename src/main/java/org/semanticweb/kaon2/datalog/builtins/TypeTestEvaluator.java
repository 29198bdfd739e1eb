package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether the value of a term is of the Java type named by the second argument (simple or full class name).
 */
public class TypeTestEvaluator extends TermTestEvaluator {
    public TypeTestEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments,2);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        Object value=term instanceof Constant ? ((Constant)term).getValue() : term;
        if (value==null)
            return false;
        String type=toText(values[0]);
        for (Class<?> c=value.getClass();c!=null;c=c.getSuperclass())
            if (c.getName().equals(type) || c.getSimpleName().equalsIgnoreCase(type))
                return true;
        return false;
    }
}
