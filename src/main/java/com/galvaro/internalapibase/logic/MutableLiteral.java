package com.galvaro.internalapibase.logic;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * An internal literal whose arguments may be replaced in place; converters copy it instead of sharing it.
 */
public class MutableLiteral extends DefaultLiteral {
    private static final long serialVersionUID=1L;

    public MutableLiteral(Predicate predicate, boolean positive, Term[] arguments) {
        super(predicate,positive,arguments);
    }

}
