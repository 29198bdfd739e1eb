package org.semanticweb.kaon2.api.flogic;

/**
 * The kinds of F-logic method calls: inheritable, non-inheritable or signature, scalar or set-valued.
 */
public enum FMethodCallType {
    NONINHERITABLE_SCALAR,
    NONINHERITABLE_SET_VALUED,
    INHERITABLE_SCALAR,
    INHERITABLE_SET_VALUED,
    SIGNATURE_SCALAR,
    SIGNATURE_SET_VALUED
}
