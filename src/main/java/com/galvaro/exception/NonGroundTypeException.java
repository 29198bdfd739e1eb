package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Signals a rule literal whose concept, attribute or module name is not ground although the
 * configuration requires it.
 */
public class NonGroundTypeException extends KAON2Exception {

    public NonGroundTypeException(Rule rule, Literal literal) {
        super("non-ground name in " + literal + ": " + rule);
    }
}
