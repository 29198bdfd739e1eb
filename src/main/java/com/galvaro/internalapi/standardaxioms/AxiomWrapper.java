/*
 * Caches the axioms of one StandardAxiom per module term. The first getAxioms call for a term
 * builds them through axiomsFor, and later calls return that same list.
 */
package com.galvaro.internalapi.standardaxioms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Keeps the axioms of one standard axiom set per term.
 */
public class AxiomWrapper {

    private final StandardAxiom axiom;
    private final Map<Term, List<Axiom>> axiomsByTerm = new HashMap<Term, List<Axiom>>();

    public AxiomWrapper(StandardAxiom axiom) {
        this.axiom = axiom;
    }

    /**
     * Synchronized so that overlapping first calls for a term build the list only once. The cached
     * list itself is returned, so a change made by one caller is seen by later ones.
     */
    public synchronized List<Axiom> getAxioms(Term term) {
        List<Axiom> axioms = axiomsByTerm.get(term);
        if (axioms == null) {
            axioms = new ArrayList<Axiom>(axiom.axiomsFor(term));
            axiomsByTerm.put(term, axioms);
        }
        return axioms;
    }
}
