/*
 * A term that holds a single value, which also serves as its function symbol. It prints the value
 * directly. Equality and hashing depend only on that value, and a null value is accepted.
 */
package com.galvaro.collab.transport.logic;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;

public class TConstant extends TTerm implements Constant {

    private final Object _value;

    public TConstant(Object value) {
        super();
        _value = value;
    }

    public Object getValue() {
        return _value;
    }

    public Object getFunctionSymbol() {
        return getValue();
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(getValue());
    }

    /**
     * A null value hashes to 0. Otherwise the value's own hash is used, so constants with equal
     * values get equal hashes.
     */
    public int hashCode() {
        if (_value != null) return _value.hashCode();
        return 0;
    }

    /**
     * Only another TConstant can be equal. Its value is compared through safeEquals.
     */
    public boolean equals(Object obj) {
        if (obj instanceof TConstant) {
            TConstant other = (TConstant) obj;
            return safeEquals(_value, other._value);
        }
        return false;
    }

    private static final long serialVersionUID = 4575789588258260465L;
}
