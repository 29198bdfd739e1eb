package com.galvaro.utils;

/**
 * Quoting of F-Logic strings ("...") and quoted identifiers ('...'). Inside the quotes a backslash
 * escapes the quote character and the backslash itself.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isQuoted(String s) {
        return isEnclosed(s, '"');
    }

    public static boolean isSingleQuoted(String s) {
        return isEnclosed(s, '\'');
    }

    public static String quote(String s) {
        return enclose(s, '"');
    }

    public static String singleQuote(String s) {
        return enclose(s, '\'');
    }

    /**
     * @return the string without its double quotes, or the string itself if it is not quoted
     */
    public static String unQuote(String s) {
        return isQuoted(s) ? strip(s) : s;
    }

    /**
     * @return the string without its single quotes, or the string itself if it is not single-quoted
     */
    public static String unSingleQuote(String s) {
        return isSingleQuoted(s) ? strip(s) : s;
    }

    /**
     * @return the string without its double or single quotes
     */
    public static String removeQuotes(String s) {
        return isQuoted(s) || isSingleQuoted(s) ? strip(s) : s;
    }

    /**
     * @return the string itself if it is a plain identifier (a lower-case letter followed by
     *         letters, digits and underscores), otherwise the string in single quotes
     */
    public static String quoteSingleIfNecessary(String s) {
        boolean plain = s.length() > 0 && Character.isLowerCase(s.charAt(0));
        for (int i = 1; plain && i < s.length(); i++) {
            char c = s.charAt(i);
            plain = Character.isLetterOrDigit(c) || c == '_';
        }
        return plain ? s : singleQuote(s);
    }

    private static boolean isEnclosed(String s, char quote) {
        return s != null && s.length() >= 2 && s.charAt(0) == quote && s.charAt(s.length() - 1) == quote;
    }

    private static String enclose(String s, char quote) {
        StringBuilder buffer = new StringBuilder(s.length() + 2);
        buffer.append(quote);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == quote || c == '\\') {
                buffer.append('\\');
            }
            buffer.append(c);
        }
        buffer.append(quote);
        return buffer.toString();
    }

    private static String strip(String s) {
        StringBuilder buffer = new StringBuilder(s.length());
        int end = s.length() - 1;
        for (int i = 1; i < end; i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < end) {
                c = s.charAt(++i);
            }
            buffer.append(c);
        }
        return buffer.toString();
    }
}
