package com.galvaro.collab.transport;

import org.semanticweb.kaon2.api.Entity;

/**
 * The transport form of an entity (a named element of an ontology).
 */
public interface TEntity extends Entity, Transportable {

}
