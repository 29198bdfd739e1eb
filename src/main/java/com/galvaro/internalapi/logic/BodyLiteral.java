package com.galvaro.internalapi.logic;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A body literal of an internal rule that knows its variables.
 */
public interface BodyLiteral extends Literal {

    /**
     * @return the variables of the literal in argument order
     */
    List<Variable> getVariables();
}
