package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;

/**
 * The column of the declared entity of {@link Declaration} axioms.
 */
class DeclarationTranslator extends ArgumentTranslator {
    DeclarationTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((Declaration) axiom).getEntity());
    }
}
