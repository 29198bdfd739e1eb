package com.galvaro.util;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Splits namespaced terms (namespace and local name) into their parts as text.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /**
     * @return the namespace of the term as written (possibly quoted), or "" if it has none
     */
    public static String getNamespace(Term term) {
        String namespace = TermUtilities.getNamespace(term);
        return namespace == null ? "" : namespace;
    }

    /**
     * @return the local name of a namespaced term, or the whole term, as written
     */
    public static String getLocalName(Term term) {
        return TermUtilities.getLocalName(term).toString();
    }
}
