/*
 * Holds the sub-expression evaluators and the value conversions shared by the builtin operators.
 * Subclasses evaluate an argument on the current row with term or valueOrTerm, and convert the
 * value with toNumber, toBoolean or toText. They then wrap their result back into a term with
 * constant. The constructor checks the argument count once, so later code can index arguments
 * directly.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.util.Date;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Base of the evaluators with sub-expressions: checks their number and converts values.
 */
public abstract class AbstractEvaluator implements ExpressionEvaluator {
    protected final ExpressionEvaluator[] arguments;

    /**
     * @param arguments the sub-expressions
     * @param min the least number of sub-expressions
     * @param max the largest number of sub-expressions, or -1 for any
     */
    protected AbstractEvaluator(ExpressionEvaluator[] arguments, int min, int max) throws KAON2Exception {
        // With min 2 and max 2, three arguments fail here. A max of -1 removes the upper bound, so
        // min 0 and max -1 accept any count.
        if (arguments.length<min || (max>=0 && arguments.length>max))
            throw new KAON2Exception(getClass().getSimpleName()+": wrong number of arguments ("+arguments.length+")");
        this.arguments=arguments;
    }

    /** Evaluates the sub-expression <code>i</code> to a term. */
    protected Term term(int i, Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        return arguments[i].evaluate(row,context);
    }

    /** The data value of the term, or the term itself where it holds no data value (an individual, say). */
    protected Object valueOrTerm(int i, Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        Term term=term(i,row,context);
        // A constant yields its Java value directly. Any other term goes to
        // ExpressionParser.getTermValue, and if that throws, the term itself is returned so
        // operators can still compare it.
        if (term instanceof Constant)
            return ((Constant)term).getValue();
        try {
            return ExpressionParser.getTermValue(term);
        } catch (KAON2Exception e) {
            return term;
        }
    }

    protected static Term constant(Object value) {
        return KAON2Manager.factory().constant(value);
    }

    /**
     * Numbers pass unchanged. A trimmed string is tried as a Long and then as a Double, so " 42 "
     * gives Long 42 and "4.2" gives Double 4.2. A boolean gives Integer 1 or 0, and anything else,
     * null included, throws.
     */
    protected static Number toNumber(Object value) throws KAON2Exception {
        if (value instanceof Number)
            return (Number)value;
        if (value instanceof String) {
            String text=((String)value).trim();
            try {
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
            }
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException e) {
            }
        }
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue() ? 1 : 0;
        throw new KAON2Exception("Not a number: "+value);
    }

    protected static boolean isIntegral(Number number) {
        return number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte;
    }

    /** An integral result as Integer where it fits, else as Long. */
    protected static Number integral(long value) {
        // 3000000000 exceeds Integer.MAX_VALUE and stays a Long, while 42 becomes Integer 42.
        if (value>=Integer.MIN_VALUE && value<=Integer.MAX_VALUE)
            return Integer.valueOf((int)value);
        return Long.valueOf(value);
    }

    /**
     * A number is true when it is non-zero. A string is true only when it reads "true" in any case
     * after trimming. Any other type throws.
     */
    protected static boolean toBoolean(Object value) throws KAON2Exception {
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue();
        if (value instanceof Number)
            return ((Number)value).doubleValue()!=0;
        if (value instanceof String)
            return Boolean.parseBoolean(((String)value).trim());
        throw new KAON2Exception("Not a truth value: "+value);
    }

    protected static String toText(Object value) {
        // Dates are printed through java.sql.Timestamp as yyyy-mm-dd hh:mm:ss.f, a form that
        // DateCastEvaluator reads back. Null gives "null".
        if (value instanceof Date)
            return new java.sql.Timestamp(((Date)value).getTime()).toString();
        return String.valueOf(value);
    }

    /**
     * Compares two values: numbers by value, other values of one kind by their natural order.
     */
    @SuppressWarnings({"unchecked","rawtypes"})
    protected static int compareValues(Object left, Object right) throws KAON2Exception {
        if (left instanceof Number && right instanceof Number) {
            Number a=(Number)left;
            Number b=(Number)right;
            // Two whole numbers compare exactly as longs. If either number is of another type,
            // both compare as doubles, so Integer 2 and Double 2.0 compare equal.
            if (isIntegral(a) && isIntegral(b))
                return Long.compare(a.longValue(),b.longValue());
            return Double.compare(a.doubleValue(),b.doubleValue());
        }
        // Both values must be of related classes, such as two Strings. A String against a Number
        // throws, and so does a null on either side.
        if (left instanceof Comparable && right!=null && (left.getClass().isInstance(right) || right.getClass().isInstance(left)))
            return ((Comparable)left).compareTo(right);
        throw new KAON2Exception("Values cannot be compared: "+left+", "+right);
    }

    /**
     * Tells whether two values are equal: numbers by value, other values by <code>equals</code>.
     */
    protected static boolean equalValues(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            Number a=(Number)left;
            Number b=(Number)right;
            if (isIntegral(a) && isIntegral(b))
                return a.longValue()==b.longValue();
            // Integer 3 equals Long 3 and Double 3.0 here, although Integer.equals returns false
            // for both pairs.
            return a.doubleValue()==b.doubleValue();
        }
        return left==null ? right==null : left.equals(right);
    }

    @Override
    public String toString() {
        // Prints the class name and its arguments, e.g. AdditionEvaluator($0,$1) for two column
        // references.
        StringBuffer buffer=new StringBuffer(getClass().getSimpleName());
        buffer.append('(');
        for (int i=0;i<arguments.length;i++) {
            if (i>0)
                buffer.append(',');
            buffer.append(arguments[i]);
        }
        buffer.append(')');
        return buffer.toString();
    }
}
