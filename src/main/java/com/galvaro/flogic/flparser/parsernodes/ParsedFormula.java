package com.galvaro.flogic.flparser.parsernodes;

import com.galvaro.flogic.flparser.compilernodes.Formula;

/**
 * A parsed statement that is a formula (fact, rule or query).
 */
public interface ParsedFormula extends ParsedNode {

	Formula getCompiledNode();
}
