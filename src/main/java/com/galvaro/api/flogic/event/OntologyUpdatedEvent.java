package com.galvaro.api.flogic.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Ontology event that gets fired when <code>update</code> or <code>updateOntology</code> or <code>applyChanges</code>
 * were called.
 */
public class OntologyUpdatedEvent extends SourceOntologyEvent {

    private final List<OntologyChangeEvent> _changes;

    private final Set<Entity> _addedEntities;

    private final Set<Entity> _removedEntities;

    /**
     * Constructor.
     * 
     * @param time
     *            time of event creation in milliseconds (see System.currentTimeMillis())
     * @param ontology
     *            ontology, that is currently updated and fired this event
     * @param source
     *            source, which causes the update
     * @param changes
     *            the performed changes
     * @param added
     *            entities added to the Ontology
     * @param removed
     *            entities removed from the Ontology
     */
    public OntologyUpdatedEvent(long time, Ontology ontology, Ontology source, List<OntologyChangeEvent> changes,
            Set<Entity> added, Set<Entity> removed) {
        super(time, ontology, source);
        // The caller's collections are copied, so later changes to them don't show through; a null
        // argument throws NullPointerException here.
        _changes = new ArrayList<OntologyChangeEvent>(changes);
        _addedEntities = new HashSet<Entity>(added);
        _removedEntities = new HashSet<Entity>(removed);
    }

    /**
     * @return OntologyEvent.EventType. OntologyUpdated
     */
    @Override
    public EventType getEventType() {
        return EventType.OntologyUpdated;
    }

    /**
     * @return List< OntologyChangeEvent> - the changes that were made to the Ontology.
     */
    public List<OntologyChangeEvent> getChanges() {
        // These are read-only views, not snapshots; they reflect any later calls to the add
        // methods.
        return Collections.unmodifiableList(_changes);
    }

    /**
     * @return Set<Entity> - The entities that were newly introduced by the updates. Note that KAON2 may introduce new
     *         entities automatically and without notification.
     */
    public Set<Entity> getAddedEntities() {
        return Collections.unmodifiableSet(_addedEntities);
    }

    /**
     * @return Set<Entity> - The entities that were removed by the updates. KAON2 may use entities internally then
     *         create them automatically and without notification.
     */
    public Set<Entity> getRemovedEntities() {
        return Collections.unmodifiableSet(_removedEntities);
    }

    /**
     * Appends in order and keeps duplicates; unlike the entity methods below, a null list throws
     * NullPointerException.
     */
    public void addChanges(List<OntologyChangeEvent> list) {
        _changes.addAll(list);
    }

    /**
     * Merges a later update into this event: an entity removed earlier and now added cancels out
     * and ends in neither set. Example: removed {A}, add {A, B} gives added {B}, removed {}.
     */
    public void addAddedEntities(Set<Entity> set) {
        if (set != null) {
            for (Entity e : set) {
                if (!_removedEntities.remove(e))
                    _addedEntities.add(e);
            }
        }
    }

    /**
     * Mirror of addAddedEntities, so adding then removing the same entity leaves no trace in
     * either set.
     */
    public void addRemovedEntities(Set<Entity> set) {
        if (set != null) {
            for (Entity e : set) {
                if (!_addedEntities.remove(e))
                    _removedEntities.add(e);
            }
        }
    }

}
