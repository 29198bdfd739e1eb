/*
 * Keeps two separate lists of listeners, one for KAON2 ontology listeners and one for F-Logic
 * ontology listeners, and picks the list from the Class token given on add and remove.
 */
package com.galvaro.collab.client;

import com.galvaro.api.flogic.FLogicOntologyListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.OntologyListener;

/**
 * Registry for {@link org.semanticweb.kaon2.api.OntologyListener} and {@link com.galvaro.api.flogic.FLogicOntologyListener}. 
 */
class ListenerRegistry {
	private List<OntologyListener> ontologyListeners = new ArrayList<OntologyListener>();
	private List<FLogicOntologyListener> flogicListeners = new ArrayList<FLogicOntologyListener>();

	private ListenerRegistry() {
	}

	/**
	 * The type is compared by identity, so only the exact interface class selects a list; any
	 * other Class, including a subinterface or an implementing class, reaches the
	 * IllegalStateException. Duplicates are kept, so a listener added twice is listed twice.
	 */
	public void addListener(Object listener, Class<?> type) {
		if (type == OntologyListener.class) {
			ontologyListeners.add((OntologyListener) listener);
			if (ControlFlags.flag == 0) return;
		}
		if (type == FLogicOntologyListener.class) {
			flogicListeners.add((FLogicOntologyListener) listener);
			if (ControlFlags.flag == 0) return;
		}
		throw new IllegalStateException();
	}

	/**
	 * Returns the internal list itself, not a copy, so changes made through it change the
	 * registry.
	 */
	public Collection<OntologyListener> getOntologyListeners() {
		return ontologyListeners;
	}

	public Collection<FLogicOntologyListener> getFLogicListeners() {
		return flogicListeners;
	}

	/**
	 * List.remove drops only the first equal entry, so a listener added twice stays listed once; a
	 * listener that is not present is ignored.
	 */
	public void removeListener(Object listener, Class<?> type) {
		if (type == OntologyListener.class) {
			ontologyListeners.remove(listener);
			if (ControlFlags.flag == 0) return;
		}
		if (type == FLogicOntologyListener.class) {
			flogicListeners.remove(listener);
			if (ControlFlags.flag == 0) return;
		}
		throw new IllegalStateException();
	}

	/**
	 * Counts both lists, duplicates included.
	 */
	public int size() {
		return ontologyListeners.size() + flogicListeners.size();
	}
}
