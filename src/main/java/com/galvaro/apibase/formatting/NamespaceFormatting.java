package com.galvaro.apibase.formatting;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A formatting whose namespace table can be changed without passing the change back to the
 * ontology (used when the ontology itself reports the change).
 */
public interface NamespaceFormatting {

    void registerPrefixInternal(String prefix, String uri) throws KAON2Exception;

    void setDefaultNamespaceInternal(String namespace) throws KAON2Exception;
}
