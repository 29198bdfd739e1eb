package org.semanticweb.kaon2.api;

/**
 * An entity named by a URI.
 */
public interface Entity {
    String getURI();
}
