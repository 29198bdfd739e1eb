/*
 * Callback methods for ontology changes. All but the last two receive the ontology versions before
 * and after the change, along with what changed: axiom changes, a bulk change, an annotation or
 * import change, a replaced term, or the removal of all axioms.
 */
package org.semanticweb.kaon2.api;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Receives notifications about changes of an ontology.
 */
public interface OntologyListener {
    void ontologyUpdated(Ontology oldVersion, Ontology newVersion, List<OntologyChangeEvent> changes,
            Set<Entity> addedEntities, Set<Entity> removedEntities);
    void ontologyBulkUpdated(Ontology oldVersion, Ontology newVersion, BulkChangeEvent bulkChangeEvent);
    void ontologyAnnotationUpdated(Ontology oldVersion, Ontology newVersion, OntologyChangeEvent.ChangeType changeType,
            Annotation annotation);
    void ontologyImportUpdated(Ontology oldVersion, Ontology newVersion, OntologyChangeEvent.ChangeType changeType,
            String importedOntologyURI);
    void ontologyTermReplaced(Ontology oldVersion, Ontology newVersion, Term originalTerm, Term replacementTerm);
    void ontologyAllAxiomsRemoved(Ontology oldVersion, Ontology newVersion);
    /**
     * Receives only the ontology, with no old version and no description of the change.
     */
    void ontologyChangedDrastically(Ontology ontology);
    void ontologyClosed(Ontology ontology);
}
