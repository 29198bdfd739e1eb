package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Finds the objects (ground terms) whose index entries an F-Logic change touches.
 */
@ExcludePublicMembers
public class ObjectMonitor {

    /**
     * Adds the ground terms of the changed fact to the set; the module is left out.
     */
    public void scanOntologyChangeEvent(OntologyChangeEvent change, Set<Object> updatedTerms, Term module) {
        Axiom axiom = change.getAxiom();
        if (axiom instanceof Literal) {
            Literal literal = (Literal) axiom;
            for (int i = 0; i < literal.getArity(); i++)
                addTerm(literal.getArgument(i), updatedTerms, module);
        } else if (axiom instanceof FMolecule) {
            FMolecule molecule = (FMolecule) axiom;
            addTerm(molecule.getObject(), updatedTerms, module);
            addTerm(molecule.getInstanceOf(), updatedTerms, module);
            addTerm(molecule.getSubClassOf(), updatedTerms, module);
        }
    }

    private void addTerm(Term term, Set<Object> updatedTerms, Term module) {
        if (term != null && term.isGround() && !term.equals(module))
            updatedTerms.add(term);
    }
}
