package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.flogic.MoleculeImpl;

/**
 * Turns a row <code>(object, class, module)</code> into the molecule <code>object:class</code> of the module.
 */
class ConceptAttributeModuleTranslator extends MethodCallTranslator {
    Axiom translate(Object[] row) {
        return MoleculeImpl.create((Term) row[2], (Term) row[0], (Term) row[1], null, MoleculeImpl.EMPTY_CALLS);
    }
}
