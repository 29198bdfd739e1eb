package com.galvaro.flogic.flparser.parser;

/**
 * A token of F-Logic text with its source range (lines and columns from 1, end column
 * inclusive; offsets from 0, end offset exclusive).
 */
final class Token {

	static final int IDENT = 0;
	static final int QUOTED_NAME = 1;
	static final int STRING = 2;
	static final int INTEGER = 3;
	static final int DECIMAL = 4;
	static final int VARIABLE = 5;
	static final int OPERATOR = 6;
	static final int EOF = 7;

	final int kind;
	/** the text; for strings and quoted names the contents without quotes and escapes */
	final String text;
	final int beginLine;
	final int beginColumn;
	final int endLine;
	final int endColumn;
	final int startOffset;
	final int endOffset;

	Token(int kind, String text, int beginLine, int beginColumn, int endLine, int endColumn, int startOffset, int endOffset) {
		this.kind = kind;
		this.text = text;
		this.beginLine = beginLine;
		this.beginColumn = beginColumn;
		this.endLine = endLine;
		this.endColumn = endColumn;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	boolean is(String operator) {
		return kind == OPERATOR && text.equals(operator);
	}

	boolean isWord(String word) {
		return kind == IDENT && text.equals(word);
	}

	String describe() {
		switch (kind) {
			case EOF:
				return "end of input";
			case STRING:
				return "string \"" + text + "\"";
			case QUOTED_NAME:
				return "'" + text + "'";
			case VARIABLE:
				return "?" + text;
			default:
				return "'" + text + "'";
		}
	}
}
