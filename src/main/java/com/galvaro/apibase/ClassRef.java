package com.galvaro.apibase;

import java.io.Serializable;

import org.semanticweb.kaon2.apicore.Option;

/**
 * A request option with a single value: a class, a predicate, a term or a restriction.
 */
public class ClassRef implements Option, Serializable {

    private static final long serialVersionUID = 1L;

    protected final Object value;

    public ClassRef(Object value) {
        this.value = value;
    }

    public int size() {
        return 1;
    }

    public Object get(int index) {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
