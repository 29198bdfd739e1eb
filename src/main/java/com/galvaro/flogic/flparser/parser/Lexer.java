/*
 * Turns F-Logic text into a list of tokens ending with one EOF token. Each token is read by
 * next(), which first skips white space and comments and then picks a reader by the first
 * character: a name, a ?-variable, a number, a quoted string or name, or else the longest matching
 * operator. The shared pos, line and column move only through advance(). advance() also records
 * the last character read, so every token ends at its last character.
 */
package com.galvaro.flogic.flparser.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits F-Logic text into tokens. Skips white space and comments (<code>// ...</code>,
 * <code>% ...</code>, <code>/* ... *&#47;</code>). Carriage returns take no column.
 */
final class Lexer {

	/** operators, longer ones before their prefixes */
	private static final String[] OPERATORS = { "*->>", "*=>>", "->>", "=>>", "*->", "*=>", ":-", "?-", "<-", "::",
			"->", "=>", "<=", ">=", "=<", "!=", "\\=", "\\+", "==", "(", ")", "[", "]", "{", "}", ",", ".", "|", ":",
			"#", "@", "=", "<", ">", "+", "-", "*", "/", ";" };

	private final String text;
	private int pos;
	private int line = 1;
	private int column = 1;
	/** line and column of the last character read */
	private int lastLine;
	private int lastColumn;

	Lexer(String text) {
		this.text = text;
	}

	List<Token> tokenize() throws LexerException {
		final List<Token> tokens = new ArrayList<Token>();
		Token t;
		do {
			t = next();
			tokens.add(t);
		} while (t.kind != Token.EOF);
		return tokens;
	}

	private char at(int i) {
		// Past the end this returns '\0'. No digit, letter or quote test matches it, so lookaheads
		// such as at(pos + 1) need no bounds check.
		return i < text.length() ? text.charAt(i) : '\0';
	}

	private void advance() {
		final char c = text.charAt(pos++);
		// A '\r' leaves both the column and the last position unchanged. In "\r\n" only the '\n'
		// moves to the next line.
		if (c != '\r') {
			lastLine = line;
			lastColumn = column;
		}
		if (c == '\n') {
			line++;
			column = 1;
		} else if (c != '\r')
			column++;
	}

	private void skipBlanks() throws LexerException {
		while (pos < text.length()) {
			final char c = text.charAt(pos);
			if (Character.isWhitespace(c))
				advance();
			else if (c == '%' || (c == '/' && at(pos + 1) == '/')) {
				while (pos < text.length() && text.charAt(pos) != '\n')
					advance();
			} else if (c == '/' && at(pos + 1) == '*') {
				final int l = line, col = column;
				advance();
				advance();
				// At the end of the text at() yields '\0', so this test stays true and the check
				// below throws before any read past the end.
				while (!(at(pos) == '*' && at(pos + 1) == '/')) {
					if (pos >= text.length())
						throw new LexerException("Line " + l + ", column " + col + ": unterminated comment", l, col);
					advance();
				}
				advance();
				advance();
			} else
				return;
		}
	}

	private Token next() throws LexerException {
		skipBlanks();
		final int startLine = line, startColumn = column, start = pos;
		if (pos >= text.length())
			return new Token(Token.EOF, "", line, column, line, column, pos, pos);
		final char c = text.charAt(pos);
		final int kind;
		String value = null;
		if (Character.isLetter(c) || c == '_') {
			readName();
			kind = Token.IDENT;
		} else if (c == '?' && (Character.isLetter(at(pos + 1)) || at(pos + 1) == '_')) {
			advance();
			readName();
			kind = Token.VARIABLE;
			value = text.substring(start + 1, pos);
		} else if (Character.isDigit(c)) {
			kind = readNumber();
		} else if (c == '"' || c == '\'') {
			value = readQuoted(c, startLine, startColumn);
			kind = c == '"' ? Token.STRING : Token.QUOTED_NAME;
		} else {
			String op = null;
			// The first match wins, and longer operators come first, so "->>" is read whole and
			// not as "->" plus ">".
			for (String o : OPERATORS)
				if (text.startsWith(o, pos)) {
					op = o;
					break;
				}
			if (op == null)
				throw new LexerException("Line " + startLine + ", column " + startColumn + ": unexpected character '" + c
						+ "'", startLine, startColumn);
			for (int i = 0; i < op.length(); i++)
				advance();
			kind = Token.OPERATOR;
		}
		if (value == null)
			value = text.substring(start, pos);
		// The end comes from the last character read, so it is inclusive: "abc" at column 1 ends
		// at column 3.
		return new Token(kind, value, startLine, startColumn, lastLine, lastColumn, start, pos);
	}

	private void readName() {
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
			advance();
	}

	private int readNumber() {
		int kind = Token.INTEGER;
		while (Character.isDigit(at(pos)))
			advance();
		// A dot makes a decimal only when a digit follows. "3.5" is DECIMAL, but "3.x" gives
		// INTEGER 3, then '.', then x.
		if (at(pos) == '.' && Character.isDigit(at(pos + 1))) {
			kind = Token.DECIMAL;
			advance();
			while (Character.isDigit(at(pos)))
				advance();
		}
		// An exponent needs a digit after 'e', or a sign and then a digit. "2e" stays INTEGER 2
		// followed by the name e. The two advances take the 'e' and then the sign or the first
		// digit.
		if ((at(pos) == 'e' || at(pos) == 'E')
				&& (Character.isDigit(at(pos + 1)) || ((at(pos + 1) == '+' || at(pos + 1) == '-') && Character.isDigit(at(pos + 2))))) {
			kind = Token.DECIMAL;
			advance();
			advance();
			while (Character.isDigit(at(pos)))
				advance();
		}
		return kind;
	}

	private String readQuoted(char quote, int startLine, int startColumn) throws LexerException {
		final StringBuilder b = new StringBuilder();
		advance();
		while (true) {
			if (pos >= text.length())
				throw new LexerException("Line " + startLine + ", column " + startColumn + ": unterminated "
						+ (quote == '"' ? "string" : "quoted name"), startLine, startColumn);
			final char c = text.charAt(pos);
			// This test must come before the closing-quote test, or "'it''s'" would end at the
			// second quote.
			if (c == quote && at(pos + 1) == quote) {
				// a doubled quote stands for the quote
				b.append(quote);
				advance();
				advance();
				continue;
			}
			if (c == quote) {
				advance();
				return b.toString();
			}
			// A backslash as the last character is added as it is, and the next pass then reports
			// the text as unterminated.
			if (c == '\\' && pos + 1 < text.length()) {
				advance();
				final char e = text.charAt(pos);
				switch (e) {
					case 'n':
						b.append('\n');
						break;
					case 't':
						b.append('\t');
						break;
					case 'r':
						b.append('\r');
						break;
					default:
						// Other escaped characters stand for themselves, so \" gives " and \\
						// gives \.
						b.append(e);
				}
				advance();
			} else {
				b.append(c);
				advance();
			}
		}
	}
}
