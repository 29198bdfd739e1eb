package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * The argument indices point into the body literals of the rewrite step
 * that are used to build the demand rule for this literal.
 */
public class BoundLiteral {

    public final Literal literal;
    public final boolean[] adornment;
    public final int[] argumentIndices;

    public BoundLiteral(Literal literal, boolean[] adornment, int[] argumentIndices) {
        this.literal = literal;
        this.adornment = adornment;
        this.argumentIndices = argumentIndices;
    }
}
