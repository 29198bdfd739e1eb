package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;

/**
 * The column of the annotation value of {@link EntityAnnotation} axioms.
 */
class EntityAnnotationArgTranslator extends ArgumentTranslator {
    EntityAnnotationArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((EntityAnnotation) axiom).getAnnotationValue());
    }
}
