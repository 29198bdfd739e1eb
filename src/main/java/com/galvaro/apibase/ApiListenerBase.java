/*
 * Implements each OntologyListener callback with an empty body, so a subclass overrides only the
 * notifications it handles and inherits a no-op for the rest. The callbacks share no state and
 * none of them reads its arguments.
 */
package com.galvaro.apibase;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * An ontology listener that ignores all notifications; subclasses override the ones they need.
 */
public class ApiListenerBase implements OntologyListener {

    /**
     * Receives the old and new ontology, the individual changes, and the entities added and
     * removed; all are ignored here.
     */
    public void ontologyUpdated(Ontology oldVersion, Ontology newVersion, List<OntologyChangeEvent> changes,
            Set<Entity> addedEntities, Set<Entity> removedEntities) {
    }

    public void ontologyBulkUpdated(Ontology oldVersion, Ontology newVersion, BulkChangeEvent bulkChangeEvent) {
    }

    public void ontologyAnnotationUpdated(Ontology oldVersion, Ontology newVersion,
            OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
    }

    public void ontologyImportUpdated(Ontology oldVersion, Ontology newVersion,
            OntologyChangeEvent.ChangeType changeType, String importedOntologyURI) {
    }

    public void ontologyTermReplaced(Ontology oldVersion, Ontology newVersion, Term originalTerm, Term replacementTerm) {
    }

    public void ontologyAllAxiomsRemoved(Ontology oldVersion, Ontology newVersion) {
    }

    /**
     * Unlike the other callbacks, this one receives only the affected ontology, with no old or new
     * version.
     */
    public void ontologyChangedDrastically(Ontology ontology) {
    }

    public void ontologyClosed(Ontology ontology) {
    }
}
