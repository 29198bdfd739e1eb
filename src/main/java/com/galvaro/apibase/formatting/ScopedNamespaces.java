package com.galvaro.apibase.formatting;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * A copy of the namespaces of a formatting, handed to callers so that their changes stay local.
 */
public class ScopedNamespaces extends Namespaces {

    private static final long serialVersionUID = 1L;

    public ScopedNamespaces(Namespaces namespaces) {
        super(namespaces);
    }
}
