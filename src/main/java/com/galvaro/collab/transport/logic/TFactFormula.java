/*
 * An abstract base that joins TFormula with the FactFormula interface and adds no members of its
 * own.
 */
package com.galvaro.collab.transport.logic;

import org.semanticweb.kaon2.api.logic.FactFormula;

public abstract class TFactFormula extends TFormula implements FactFormula {

}
