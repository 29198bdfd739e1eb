/*
 * An Option whose values sit in a fixed array; equality, hash and printing all go by those array
 * contents, so two parameters built from equal values are equal and hash alike.
 */
package org.semanticweb.kaon2.apicore;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An {@link Option} holding its values in an array; passed by copy to remote ontology sources.
 */
public final class RequestParameter implements Option, Serializable {
    private static final long serialVersionUID = -6532807727129432312L;

    protected final Object[] values;

    /**
     * The varargs array is kept as passed, so an explicit array argument becomes the stored
     * values.
     */
    public RequestParameter(Object... values) {
        this.values = values;
    }

    public int size() {
        return values.length;
    }

    public Object get(int index) {
        return values[index];
    }

    /**
     * Compares element by element, so RequestParameter("a") equals another RequestParameter("a")
     * built separately.
     */
    public boolean equals(Object object) {
        return object instanceof RequestParameter && Arrays.equals(values, ((RequestParameter) object).values);
    }

    public int hashCode() {
        return Arrays.hashCode(values);
    }

    public String toString() {
        return Arrays.toString(values);
    }
}
