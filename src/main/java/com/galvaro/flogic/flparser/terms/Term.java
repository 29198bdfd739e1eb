package com.galvaro.flogic.flparser.terms;

/**
 * Base of all parsed terms: keeps the source range of the term.
 * Lines and columns count from 1, the end column is inclusive;
 * offsets count characters from the start of the text, the end offset is exclusive.
 */
public abstract class Term implements FLogicTerm {

	private int beginLine;
	private int beginColumn;
	private int endLine;
	private int endColumn;
	private int startOffset;
	private int endOffset;

	public void setPosition(int beginLine, int beginColumn, int endLine, int endColumn, int startOffset, int endOffset) {
		this.beginLine = beginLine;
		this.beginColumn = beginColumn;
		this.endLine = endLine;
		this.endColumn = endColumn;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public int getStartLine() {
		return beginLine;
	}

	public int getStartPosition() {
		return beginColumn;
	}

	public int getEndPosition() {
		return endColumn;
	}

	public boolean isQualifiedName() {
		return false;
	}

	/**
	 * @return the direct subterms in text order
	 */
	public Term[] getSubterms() {
		return new Term[0];
	}

	/**
	 * @return the term in F-Logic syntax
	 */
	public abstract String toString();
}
