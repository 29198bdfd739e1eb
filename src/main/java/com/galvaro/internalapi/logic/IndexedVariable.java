package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A variable of an internal rule with its position in the rule's binding array.
 */
public interface IndexedVariable extends Variable {

    int getIndex();

    void setIndex(int index);
}
