/*
 * Holds a string and an optional language tag in final fields. A null tag counts as equal only to
 * another null tag in equals and hashCode.
 */
package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * A string literal with a language tag.
 */
public class StringWithLanguage implements Serializable {

    private static final long serialVersionUID = 6179823094211325367L;

    protected final String m_string;
    protected final String m_language;

    public StringWithLanguage(String string, String language) {
        m_string = string;
        m_language = language;
    }

    public String getString() {
        return m_string;
    }

    public String getLanguage() {
        return m_language;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (!(that instanceof StringWithLanguage))
            return false;
        StringWithLanguage other = (StringWithLanguage) that;
        // The string must be non-null, or this call throws a NullPointerException; only the
        // language may be null.
        return m_string.equals(other.m_string)
                && (m_language == null ? other.m_language == null : m_language.equals(other.m_language));
    }

    @Override
    public int hashCode() {
        // Example: string "a" without a language hashes to 97 * 7 + 0 = 679.
        return m_string.hashCode() * 7 + (m_language == null ? 0 : m_language.hashCode());
    }

    @Override
    public String toString() {
        // Example: "hello" with "en" gives hello@en; with a null language it gives just hello.
        return m_language == null ? m_string : m_string + "@" + m_language;
    }
}
