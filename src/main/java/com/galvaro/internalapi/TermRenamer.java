package com.galvaro.internalapi;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.memoryapi.TermReplacer;

/**
 * A visitor that renames a term in terms, facts, molecules and rules; objects without the term are
 * returned unchanged.
 */
public class TermRenamer extends TermReplacer {

    public TermRenamer(Term oldTerm, Term newTerm) {
        super(oldTerm, newTerm);
    }
}
