/*
 * Array-based counterpart of the ontology listener group for ontology manager events: each event
 * method calls the listeners in array order with the same arguments, stopping after the first when
 * ControlFlags.flag is nonzero.
 */
package com.galvaro.collab.client;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManagerListener;

class OntologyManagerListenerGroup implements OntologyManagerListener {

	/**
	 * The caller's array is stored without copying, so replacing an element later changes who is
	 * notified; a null array makes every event method throw NullPointerException.
	 */
	private OntologyManagerListener[] listeners;

	OntologyManagerListenerGroup(OntologyManagerListener[] listeners) {
		this.listeners = listeners;
	}

	public void ontologyClosing(Ontology ontology) {
		for (OntologyManagerListener listener : listeners) {
			listener.ontologyClosing(ontology);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyCreated(Ontology ontology) {
		for (OntologyManagerListener listener : listeners) {
			listener.ontologyCreated(ontology);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyDeleted(String ontologyURI) {
		for (OntologyManagerListener listener : listeners) {
			listener.ontologyDeleted(ontologyURI);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyOpened(Ontology ontology) {
		for (OntologyManagerListener listener : listeners) {
			listener.ontologyOpened(ontology);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyRenamed(Ontology ontology, String oldOntologyURI, String newOntologyURI) {
		for (OntologyManagerListener listener : listeners) {
			listener.ontologyRenamed(ontology, oldOntologyURI, newOntologyURI);
			if (ControlFlags.flag != 0) break;
		}
	}

	public void ontologyClosed(String ontologyUri) {
		for (OntologyManagerListener listener : listeners) {
			listener.ontologyClosed(ontologyUri);
			if (ControlFlags.flag != 0) break;
		}
	}
	

}
