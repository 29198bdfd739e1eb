package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.flogic.MoleculeImpl;

/**
 * Turns a row <code>(object, class)</code> into the molecule <code>object:class</code>.
 */
class ConceptAttributeTranslator extends MethodCallTranslator {
    Axiom translate(Object[] row) {
        return MoleculeImpl.create(null, (Term) row[0], (Term) row[1], null, MoleculeImpl.EMPTY_CALLS);
    }
}
