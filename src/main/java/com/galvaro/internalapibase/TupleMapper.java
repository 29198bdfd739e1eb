package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Turns a stored tuple of a predicate into the axiom a request returns.
 */
public interface TupleMapper {

    Axiom createAxiom(Term[] arguments) throws KAON2Exception;
}
