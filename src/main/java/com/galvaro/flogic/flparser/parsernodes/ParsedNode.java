package com.galvaro.flogic.flparser.parsernodes;

import com.galvaro.flogic.flparser.compilernodes.CompilerNode;
import com.galvaro.flogic.flparser.compilernodes.Formula;
import com.galvaro.flogic.flparser.terms.Term;

/**
 * What the parser hands to its listener for each statement it has read.
 */
public interface ParsedNode {

	/**
	 * @return the root of the node tree built for the statement
	 */
	CompilerNode getCompiledNode();

	/**
	 * @return the statement as a formula, or <code>null</code> if it is no formula
	 */
	Formula getFormula();

	/**
	 * @return the statement as a term, or <code>null</code> if it is no term
	 */
	Term getTerm();

	/**
	 * @return the text of the statement as it stands in the input
	 */
	String getText();
}
