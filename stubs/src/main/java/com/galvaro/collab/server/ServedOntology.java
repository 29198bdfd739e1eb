// A stand-in for the collaboration server, which is not part of this project.
package com.galvaro.collab.server;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.event.TAnnotationUpdatedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TBulkChangeData;
import com.galvaro.collab.transport.collab.event.TBulkUpdatedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TImportUpdatedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TTermReplacedOntologyEvent;
import com.galvaro.collab.transport.collab.event.TUpdatedOntologyEvent;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.owl.elements.TIndividual;
import com.galvaro.collab.transport.owl.elements.TOWLClass;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.apicore.OntologyImpl;
import org.semanticweb.kaon2.apicore.OntologyListener;

/**
 * An ontology of the local manager that the server serves. It listens to the ontology: it keeps the list of its
 * axioms (the memory ontology answers no requests while their option keys are hidden) and reports each change
 * to the sessions connected to it.
 */
class ServedOntology implements OntologyListener {
    final CollabStubServer server;
    final int id;
    final OntologyImpl ontology;
    final Set<Long> subscribers = ConcurrentHashMap.newKeySet();
    private final Set<Axiom> axioms = new LinkedHashSet<Axiom>();

    ServedOntology(CollabStubServer server, int id, OntologyImpl ontology) {
        this.server = server;
        this.id = id;
        this.ontology = ontology;
        ontology.getOntologyBase().addListener(this);
    }

    synchronized List<Axiom> axioms() {
        return new ArrayList<Axiom>(axioms);
    }

    public void ontologyChanged(List<OntologyChangeEvent> changes, Set<Entity> addedEntities, Set<Entity> removedEntities) {
        List<TOntologyChangeData> tchanges = new ArrayList<TOntologyChangeData>();
        synchronized (this) {
            for (OntologyChangeEvent change : changes) {
                boolean add = change.getChangeType() == OntologyChangeEvent.ChangeType.ADD;
                if (add)
                    axioms.add(change.getAxiom());
                else
                    axioms.remove(change.getAxiom());
                Object taxiom = server.marshaller.transportable(change.getAxiom());
                if (taxiom instanceof TAxiom)
                    tchanges.add(new TOntologyChangeData((TAxiom) taxiom, add ? TOntologyChangeData.TChangeType.ADD :
                            TOntologyChangeData.TChangeType.REMOVE, change.getAxiomText()));
            }
        }
        server.publish(this, new TUpdatedOntologyEvent(id, id, tchanges.toArray(new TOntologyChangeData[tchanges.size()]),
                entities(addedEntities), entities(removedEntities)));
    }

    private static TEntity[] entities(Set<Entity> entities) {
        List<TEntity> result = new ArrayList<TEntity>();
        for (Entity entity : entities) {
            if (entity instanceof OWLClass)
                result.add(new TOWLClass(((OWLClass) entity).getURI()));
            else if (entity instanceof Individual)
                result.add(new TIndividual(((Individual) entity).getURI()));
        }
        return result.toArray(new TEntity[result.size()]);
    }

    public void annotationChanged(OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
        server.publish(this, new TAnnotationUpdatedOntologyEvent(id, id, changeType(changeType)));
    }

    public void importChanged(OntologyChangeEvent.ChangeType changeType, String importedOntologyURI) {
        server.publish(this, new TImportUpdatedOntologyEvent(id, id, changeType(changeType), importedOntologyURI));
    }

    public void ontologyModified() {
    }

    public void bulkChangeApplied(BulkChangeEvent event) {
        TOntologyChangeData.TChangeType type = event.getChangeType() == BulkChangeEvent.BulkChangeType.ADD ?
                TOntologyChangeData.TChangeType.ADD : TOntologyChangeData.TChangeType.REMOVE;
        server.publish(this, new TBulkUpdatedOntologyEvent(id, id,
                new TBulkChangeData(facts(event.getQueryFormulae()), facts(event.getUpdateFormulae()), type)));
    }

    private TFactFormula[] facts(List<FactFormula> facts) {
        List<TFactFormula> result = new ArrayList<TFactFormula>();
        for (FactFormula fact : facts) {
            Object tfact = server.marshaller.transportable(fact);
            if (tfact instanceof TFactFormula)
                result.add((TFactFormula) tfact);
        }
        return result.toArray(new TFactFormula[result.size()]);
    }

    public synchronized void ontologyCleared() {
        axioms.clear();
    }

    public void termReplaced(Term term, Term newTerm) {
        server.publish(this, new TTermReplacedOntologyEvent(id, id, server.marshaller.term(term), server.marshaller.term(newTerm)));
    }

    private static TOntologyChangeData.TChangeType changeType(OntologyChangeEvent.ChangeType type) {
        return type == OntologyChangeEvent.ChangeType.ADD ? TOntologyChangeData.TChangeType.ADD : TOntologyChangeData.TChangeType.REMOVE;
    }
}
