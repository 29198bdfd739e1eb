package com.galvaro.flogic.flparser.parser;

/**
 * Thrown when F-Logic text holds a character sequence that is no token
 * (e.g. an unterminated string). Line and column count from 1.
 */
public class LexerException extends Exception {

	private static final long serialVersionUID = 5109376187830233841L;

	private final int line;
	private final int column;

	public LexerException(String message, int line, int column) {
		super(message);
		this.line = line;
		this.column = column;
	}

	public int getColumn() {
		return column;
	}
}
