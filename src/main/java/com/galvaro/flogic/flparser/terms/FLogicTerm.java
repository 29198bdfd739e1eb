package com.galvaro.flogic.flparser.terms;

/**
 * A term read from F-Logic text. Lines and positions (columns) count from 1;
 * the end position is the column of the last character of the term.
 */
public interface FLogicTerm {

	int getStartLine();

	int getStartPosition();

	int getEndLine();

	int getEndPosition();

	/**
	 * @return <code>true</code> for a qualified name <code>ns#local</code>,
	 *         which is a {@link CompoundTerm} with the namespace and the local name as arguments
	 */
	boolean isQualifiedName();
}
