package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.flogic.MoleculeImpl;

/**
 * Turns a row <code>(class, superclass, module)</code> into the molecule <code>class::superclass</code> of the module.
 */
class RoleModuleTranslator extends MethodCallTranslator {
    Axiom translate(Object[] row) {
        return MoleculeImpl.create((Term) row[2], (Term) row[0], null, (Term) row[1], MoleculeImpl.EMPTY_CALLS);
    }
}
