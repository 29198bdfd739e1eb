package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A term carrying a numerical code (for hashing and sorting).
 */
public interface ITerm extends Term {
    int getCode();
}
