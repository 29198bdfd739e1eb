package com.galvaro.internalapibase.logic;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;

import com.galvaro.internalapi.logic.InternalLiteral;

/**
 * The internal literal made by the logic converter (not interned).
 */
public class DefaultLiteral extends LiteralImpl implements InternalLiteral {
    private static final long serialVersionUID=1L;

    public DefaultLiteral(Predicate predicate, boolean positive, Term[] arguments) {
        super(null,positive,predicate,arguments.clone());
    }

    /** A copy stays a copy (not replaced by an interned equal). */
    protected Object readResolve() {
        return this;
    }
}
