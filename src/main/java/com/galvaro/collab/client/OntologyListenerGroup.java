/*
 * Fans out each KAON2 ontology event to a list of listeners, calling them in list order with the
 * same arguments. While ControlFlags.flag is zero every listener is called; when it is nonzero the
 * loop stops after the first listener. An exception thrown by a listener propagates and the
 * remaining listeners are not called.
 */
package com.galvaro.collab.client;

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
 * An instance of this class is a group of {@link org.semanticweb.kaon2.api.OntologyListener}s and supports bulk methods. 
 */
class OntologyListenerGroup implements OntologyListener {
	/**
	 * The list given to the constructor, kept as is; adding to or removing from it later changes
	 * which listeners are called.
	 */
	private List<OntologyListener> listeners;

	/**
	 * A null list makes every event method throw NullPointerException; an empty list makes them do
	 * nothing.
	 */
	public OntologyListenerGroup(List<OntologyListener> listeners) {
		this.listeners = listeners;
	}

	public void ontologyAnnotationUpdated(Ontology source, Ontology old, OntologyChangeEvent.ChangeType type, Annotation annotation) {
		for (OntologyListener listener : listeners) {
			listener.ontologyAnnotationUpdated(source, old, type, annotation);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyChangedDrastically(Ontology source) {
		for (OntologyListener listener : listeners) {
			listener.ontologyChangedDrastically(source);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyAllAxiomsRemoved(Ontology source, Ontology old) {
		for (OntologyListener listener : listeners) {
			listener.ontologyAllAxiomsRemoved(source, old);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyBulkUpdated(Ontology source, Ontology old, BulkChangeEvent bulkChangeEvent) {
		for (OntologyListener listener : listeners) {
			listener.ontologyBulkUpdated(source, old, bulkChangeEvent);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyTermReplaced(Ontology source, Ontology old, Term oldTerm, Term newTerm) {
		for (OntologyListener listener : listeners) {
			listener.ontologyTermReplaced(source, old, oldTerm, newTerm);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyClosed(Ontology ontology) {
		for (OntologyListener listener : listeners) {
			listener.ontologyClosed(ontology);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyImportUpdated(Ontology source, Ontology old, OntologyChangeEvent.ChangeType type, String uri) {
		for (OntologyListener listener : listeners) {
			listener.ontologyImportUpdated(source, old, type, uri);
			if (ControlFlags.flag != 0) break;
		}
	}

	/**
	 * The same changes list and entity sets are handed to each listener, so a listener that
	 * modifies them changes what the later ones see.
	 */
	public void ontologyUpdated(Ontology source, Ontology old, List<OntologyChangeEvent> changes, Set<Entity> entities, Set<Entity> otherEntities) {
		for (OntologyListener listener : listeners) {
			listener.ontologyUpdated(source, old, changes, entities, otherEntities);
			if (ControlFlags.flag != 0) break;
		}
	}

}
