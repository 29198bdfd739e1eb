package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.Term;

/**
 * A node of the tree built for one parsed statement. Lines and columns count from 1
 * (end column inclusive), offsets from 0 (end offset exclusive).
 */
public interface CompilerNode {

	/**
	 * @return the term of a {@link TermNode}, the term an atom was read from, or <code>null</code>
	 */
	Term getTerm();

	/**
	 * Visits this node and then its children, in text order.
	 */
	void accept(CompilerNodeVisitor visitor);

	/**
	 * Visits this node and then its children, in text order.
	 */
	void accept(NodeVisitor visitor);

	int getBeginLine();

	int getBeginColumn();

	int getEndLine();

	int getEndColumn();

	int getStartOffset();

	int getEndOffset();
}
