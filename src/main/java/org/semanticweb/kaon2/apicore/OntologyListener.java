package org.semanticweb.kaon2.apicore;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Receives the changes of an {@link OntologyBase}.
 */
public interface OntologyListener {
    void ontologyChanged(List<OntologyChangeEvent> changes, Set<Entity> addedEntities, Set<Entity> removedEntities);

    void annotationChanged(OntologyChangeEvent.ChangeType changeType, Annotation annotation);

    void importChanged(OntologyChangeEvent.ChangeType changeType, String importedOntologyURI);

    /** Called after changes that are not described by a list of axioms. */
    void ontologyModified();

    void bulkChangeApplied(BulkChangeEvent event);

    void ontologyCleared();

    void termReplaced(Term term, Term newTerm);
}
