package org.semanticweb.kaon2.datalog.equality;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * The predicates of the equality theory.
 */
public class EqualityPredicates {
    /** The binary equality predicate (the factory's built-in equality). */
    public static final Predicate EQUALITY=KAON2Manager.factory().equal();
}
