package com.galvaro.flogic.flparser.parser;

/**
 * Thrown when F-Logic text does not parse. Line and column count from 1; both are 0
 * when no position is known.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = -3512284370123498237L;

	private final int line;
	private final int column;

	public ParseException(String message) {
		this(message, 0, 0);
	}

	public ParseException(String message, int line, int column) {
		super(message);
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
