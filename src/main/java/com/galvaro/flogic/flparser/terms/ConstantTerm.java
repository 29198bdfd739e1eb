package com.galvaro.flogic.flparser.terms;

/**
 * A constant: a name (<code>abc</code>, <code>'a b'</code>), a string (<code>"abc"</code>)
 * or a number (<code>12</code>, <code>1.5</code>).
 */
public class ConstantTerm extends Term {

	private static final int NAME = 0;
	private static final int STRING = 1;
	private static final int LONG = 2;
	private static final int DOUBLE = 3;

	private final int kind;
	private final String name;
	private final Object value;

	private ConstantTerm(int kind, String name, Object value) {
		this.kind = kind;
		this.name = name;
		this.value = value;
	}

	/**
	 * @param name the name without quotes
	 */
	public static ConstantTerm name(String name) {
		return new ConstantTerm(NAME, name, name);
	}

	/**
	 * @param text the contents of the string without quotes and escapes
	 */
	public static ConstantTerm string(String text) {
		final String quoted = quote(text);
		return new ConstantTerm(STRING, quoted, quoted);
	}

	public static ConstantTerm longValue(long value) {
		return new ConstantTerm(LONG, Long.toString(value), Long.valueOf(value));
	}

	public static ConstantTerm doubleValue(double value) {
		return new ConstantTerm(DOUBLE, Double.toString(value), Double.valueOf(value));
	}

	/**
	 * @return the name of a name constant; the quoted text of a string; the text of a number
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return <code>true</code> for strings and numbers
	 */
	public boolean hasValue() {
		return kind != NAME;
	}

	/**
	 * @return a {@link Long} or {@link Double} for numbers, the quoted text for strings
	 *         (<code>"abc"</code>), the name for names
	 */
	public Object getValue() {
		return value;
	}

	public boolean isString() {
		return kind == STRING;
	}

	public boolean isLong() {
		return kind == LONG;
	}

	public boolean isDouble() {
		return kind == DOUBLE;
	}

	public long getLongValue() {
		return ((Number) value).longValue();
	}

	public double getDoubleValue() {
		return ((Number) value).doubleValue();
	}

	public String toString() {
		if (kind == NAME)
			return quoteIfNecessary(name);
		return name;
	}

	/**
	 * Puts a string into double quotes, escaping quotes and backslashes.
	 */
	public static String quote(String text) {
		final StringBuilder b = new StringBuilder(text.length() + 2);
		b.append('"');
		appendEscaped(b, text, '"');
		b.append('"');
		return b.toString();
	}

	/**
	 * Puts a name into single quotes unless it is a plain identifier.
	 */
	public static String quoteIfNecessary(String name) {
		if (isIdentifier(name))
			return name;
		final StringBuilder b = new StringBuilder(name.length() + 2);
		b.append('\'');
		appendEscaped(b, name, '\'');
		b.append('\'');
		return b.toString();
	}

	static boolean isIdentifier(String name) {
		if (name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_'))
			return false;
		for (int i = 1; i < name.length(); i++) {
			final char c = name.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_'))
				return false;
		}
		return true;
	}

	private static void appendEscaped(StringBuilder b, String text, char quote) {
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			if (c == quote || c == '\\')
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\t')
				b.append("\\t");
			else if (c == '\r')
				b.append("\\r");
			else
				b.append(c);
		}
	}
}
