package org.semanticweb.kaon2.util;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Turns the built-in atoms of rules read from RDF into literals' predicates.
 */
public class SWRLBuiltIns {

    /**
     * @return the predicate of a built-in atom: the predicate symbol named by the built-in's URI, of the arity of its arguments
     */
    public static Predicate importLiteral(String builtInUri, List<Term> arguments) throws KAON2Exception {
        return KAON2Manager.factory().predicateSymbol(builtInUri,arguments.size());
    }
}
