package org.semanticweb.kaon2.memoryapi;

import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Visits a removed axiom, fact or term and takes back a reference to each entity and term in it
 * and to each class expression in the description cache. Entities no longer referred to are put
 * into the set of removed entities (or taken out of the set of added entities if they are there).
 */
class RemoveAxiomVisitor extends AddAxiomVisitor {
    RemoveAxiomVisitor(MemoryOntology ontology, Set<Entity> added, Set<Entity> removed) {
        super(ontology, added, removed);
    }

    protected void element(Object element) {
        if (ontology.store.removeReference(element) && element instanceof Entity) {
            if (added == null || !added.remove(element)) {
                if (removed != null) removed.add((Entity) element);
            }
        }
    }

    protected void description(Description description) {
        ontology.descriptionCache.remove(description);
        description.accept(this);
    }
}
