/*
 * Replaces the five XML special characters with their entity references and copies every other
 * character unchanged. The result can be placed in element text and in single- or double-quoted
 * attribute values.
 */
package com.galvaro.utils;

/**
 * Escapes text for XML content and attribute values.
 */
public final class XmlEscaper {

    private XmlEscaper() {
    }

    public static String escape(String text) {
        // The 16 extra slots leave room for a few expansions before the buffer grows. For example,
        // "a<b" becomes "a&lt;b".
        StringBuilder buffer = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                buffer.append("&amp;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '>':
                buffer.append("&gt;");
                break;
            case '"':
                buffer.append("&quot;");
                break;
            case '\'':
                buffer.append("&apos;");
                break;
            default:
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
