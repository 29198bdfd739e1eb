package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.Transportable;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * The transport form of a predicate; a query over a predicate sends it to the server.
 */
public interface TPredicate extends Predicate, Transportable {

}
