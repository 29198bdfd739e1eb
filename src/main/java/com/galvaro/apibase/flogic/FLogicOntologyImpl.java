/*
 * Wraps an ontology store of an OntoBroker manager as an F-Logic ontology and adds concept editing
 * on top of it. The constructor hooks a StoreListener into the store, so each store notification
 * is turned into an OntologyEvent and handed by fire to the registered F-Logic listeners; the
 * manager calls fireClosed after closing. removeConcept, cleanInstances and removeConceptProperty
 * first run checkConcept, then scan the store's axioms to collect what goes, and finally let
 * removeAll delete the collected axioms inside one FLogicOperation. moveConcept removes and adds
 * its molecules directly.
 */
package com.galvaro.apibase.flogic;

import com.galvaro.api.flogic.FLogicOntology;
import com.galvaro.api.flogic.FLogicOntologyListener;
import com.galvaro.api.flogic.event.AllAxiomsRemovedEvent;
import com.galvaro.api.flogic.event.AnnotationUpdatedEvent;
import com.galvaro.api.flogic.event.BulkUpdatedEvent;
import com.galvaro.api.flogic.event.ChangedDrasticallyEvent;
import com.galvaro.api.flogic.event.ClosedEvent;
import com.galvaro.api.flogic.event.ImportUpdatedEvent;
import com.galvaro.api.flogic.event.OntologyEvent;
import com.galvaro.api.flogic.event.OntologyUpdatedEvent;
import com.galvaro.api.flogic.event.TermReplacedEvent;
import com.galvaro.api.flogic.exception.NoSuchConceptException;
import com.galvaro.apibase.OntoBrokerOntologyManagerCore;
import com.galvaro.apibase.hierarchy.OntologyConceptHierarchy;
import com.galvaro.internalapi.TermRenamer;
import com.galvaro.internalapibase.AbstractOntologyStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.apicore.OntologyImpl;
import org.semanticweb.kaon2.apicore.OntologyListener;
import org.semanticweb.kaon2.apicore.flogic.MethodCallImpl;

/**
 * An F-Logic ontology of an {@link OntoBrokerOntologyManagerCore}: the store's changes reach the
 * {@link FLogicOntologyListener}s as events, and concepts are edited through the molecules the
 * store keeps.
 */
public class FLogicOntologyImpl extends OntologyImpl implements FLogicOntology {

    /**
     * The store this ontology reads and edits; the manager deletes it on close when its EDB is not
     * a database EDB.
     */
    protected final AbstractOntologyStore store;

    /**
     * Copy-on-write, so fire iterates over a snapshot and a listener may add or remove listeners
     * during delivery without disturbing the current event.
     */
    protected final List<FLogicOntologyListener> flogicListeners = new CopyOnWriteArrayList<FLogicOntologyListener>();

    public FLogicOntologyImpl(OntoBrokerOntologyManagerCore manager, AbstractOntologyStore store) {
        super(manager, store);
        this.store = store;
        // Without this registration no store change would reach the F-Logic listeners.
        store.addListener(new StoreListener());
    }

    public AbstractOntologyStore getStore() {
        return store;
    }

    /**
     * The contains check keeps a listener from being added twice, so each event reaches it once.
     */
    public void addFLogicOntologyListener(FLogicOntologyListener listener) {
        if (!flogicListeners.contains(listener)) flogicListeners.add(listener);
    }

    public void removeFLogicOntologyListener(FLogicOntologyListener listener) {
        flogicListeners.remove(listener);
    }

    /**
     * Delivers synchronously on the caller's thread in registration order; an exception from one
     * listener propagates and stops delivery to the listeners after it.
     */
    protected void fire(OntologyEvent event) {
        for (FLogicOntologyListener listener : flogicListeners) {
            listener.ontologyChanged(event);
        }
    }

    /** Tells the listeners that the manager closed the ontology. */
    public void fireClosed() {
        fire(new ClosedEvent(System.currentTimeMillis(), this));
    }

    public FLogicConceptHierarchy getFLogicConceptHierarchy(boolean includeImports)
            throws KAON2Exception, InterruptedException {
        // With imports a new OntologyConceptHierarchy is built on each call; without them the
        // store's own hierarchy is returned.
        if (includeImports) return new OntologyConceptHierarchy(this, true);
        return store.getConceptHierarchy();
    }

    // ------------------------------------------------------------------------------------ //
    //  Editing concepts
    // ------------------------------------------------------------------------------------ //

    /** @return the molecules the store keeps */
    protected List<FMolecule> molecules() throws KAON2Exception {
        // Rebuilt from the store on each call, with rules and other non-molecule axioms skipped,
        // so callers that loop several times fetch it once.
        List<FMolecule> result = new ArrayList<FMolecule>();
        for (Axiom axiom : store.getAllAxioms()) {
            if (axiom instanceof FMolecule) result.add((FMolecule) axiom);
        }
        return result;
    }

    /** @return whether a molecule names the term as a concept: a class of an object, a sub- or superconcept or the owner of a signature */
    protected boolean isConcept(Term concept) throws KAON2Exception {
        // Terms are compared with ==, so only the same term object counts as a match.
        for (FMolecule m : molecules()) {
            // Being the class of an instance or the superconcept in a subconcept molecule is
            // enough.
            if (m.getInstanceOf() == concept || m.getSubClassOf() == concept) return true;
            // As a molecule's object the term counts only if that molecule states a superconcept
            // or carries a signature; a plain instance molecule about it does not.
            if (m.getObject() == concept && (m.getSubClassOf() != null || hasSignature(m))) return true;
        }
        return false;
    }

    protected static boolean hasSignature(FMolecule m) {
        for (FMethodCall call : m.getMethodCalls()) {
            if (isSignature(call)) return true;
        }
        return false;
    }

    /** @return whether the call is a signature: its text has a signature arrow */
    protected static boolean isSignature(FMethodCall call) {
        // A call is recognised by its printed form: a scalar or set-valued signature arrow with a
        // space on each side. A call printed without those spaces is not taken as a signature.
        String text = call.toString();
        return text.contains(" " + MethodCallImpl.arrow(FMethodCallType.SIGNATURE_SCALAR) + " ")
                || text.contains(" " + MethodCallImpl.arrow(FMethodCallType.SIGNATURE_SET_VALUED) + " ");
    }

    /** @return whether the call mentions the term (as its method, a parameter or a result) */
    protected static boolean callMentions(FMethodCall call, Term term) {
        // The call is wrapped in a molecule with no module over a fresh constant, so the only
        // place the term can occur is the call itself; mentions then does the search.
        FMolecule single = KAON2Manager.factory().fmolecule(null, KAON2Manager.factory().constant(new Object()),
                Collections.singletonList(call));
        return mentions(single, term);
    }

    /**
     * Each removal method and moveConcept call this first, so an unknown concept fails with
     * NoSuchConceptException before anything is changed.
     */
    protected void checkConcept(Term concept) throws KAON2Exception {
        if (!isConcept(concept)) throw new NoSuchConceptException(concept);
    }

    /** @return the concept and, if recursive, its subconcepts along the kept subconcept molecules */
    protected Set<Term> conceptAndSubconcepts(Term concept, boolean recursive) throws KAON2Exception {
        // Insertion order keeps the given concept first, followed by subconcepts in the order they
        // are found.
        Set<Term> result = new LinkedHashSet<Term>();
        result.add(concept);
        if (!recursive) return result;
        List<FMolecule> molecules = molecules();
        boolean grown = true;
        // Repeats full passes until one adds nothing. Example: with molecules C::B then B::A and
        // concept A, pass one skips C::B and adds B, pass two adds C, pass three adds nothing and
        // ends the loop. A cycle ends too, since add returns false for a term already present.
        while (grown) {
            grown = false;
            for (FMolecule m : molecules) {
                // A molecule whose superconcept is already in the set adds its object; grown is
                // set only when that object is new.
                if (m.getSubClassOf() != null && result.contains(m.getSubClassOf()) && result.add(m.getObject()))
                    grown = true;
            }
        }
        return result;
    }

    protected static boolean mentions(Axiom axiom, Term term) {
        // The term is replaced by a constant over a fresh object, which no axiom can already
        // contain; the axiom counts as mentioning the term when accepting the renamer yields a
        // different object than the axiom itself.
        TermRenamer renamer = new TermRenamer(term, KAON2Manager.factory().constant(new Object()));
        return axiom.accept(renamer) != axiom;
    }

    /** Removes the axioms as one operation that reports its progress. */
    protected void removeAll(String name, final List<Axiom> axioms, ProgressListener progressListener)
            throws KAON2Exception, InterruptedException {
        // All removals run inside one FLogicOperation named after the calling method, reporting
        // one work unit per removed axiom.
        new FLogicOperation(this, name) {
            protected void performOperation() throws KAON2Exception {
                for (Axiom axiom : axioms) {
                    removeAxiom(axiom);
                    reportWork(1);
                }
            }
        }.execute(progressListener);
    }

    public void removeConcept(Term removedConcept, boolean onlyStaticConcepts, boolean recursive,
                              ProgressListener progressListener)
            throws NoSuchConceptException, KAON2Exception, InterruptedException {
        // Every axiom is collected before any is removed, so the scan runs over the store's axioms
        // unchanged.
        checkConcept(removedConcept);
        Set<Term> concepts = conceptAndSubconcepts(removedConcept, recursive);
        List<Axiom> removed = new ArrayList<Axiom>();
        for (Axiom axiom : store.getAllAxioms()) {
            // With onlyStaticConcepts only molecules are removed; rules and other axioms that
            // mention a concept are kept.
            if (onlyStaticConcepts && !(axiom instanceof FMolecule)) continue;
            for (Term concept : concepts) {
                if (mentions(axiom, concept)) {
                    removed.add(axiom);
                    // Stops at the first matching concept so an axiom is listed only once.
                    break;
                }
            }
        }
        removeAll("removeConcept", removed, progressListener);
    }

    public void moveConcept(Term fromConcept, Term fromParent, Term toParent)
            throws NoSuchConceptException, KAON2Exception {
        checkConcept(fromConcept);
        for (FMolecule m : molecules()) {
            // Only plain subconcept molecules go: object fromConcept, superconcept fromParent, no
            // method calls; a molecule that also carries methods stays. A null fromParent matches
            // molecules with no superconcept. Only fromConcept is checked to be a concept, not
            // either parent.
            if (m.getObject() == fromConcept && m.getSubClassOf() == fromParent && m.getNumberOfMethodCalls() == 0)
                removeAxiom(m);
        }
        // A null toParent just detaches the concept: the old link is removed and none is added.
        if (toParent != null) {
            addAxiom(KAON2Manager.factory().fmoleculeSubClassOf(getModule(), fromConcept, toParent,
                    Collections.<FMethodCall>emptyList()));
        }
    }

    public void cleanInstances(Term concept, boolean recursive, ProgressListener progressListener)
            throws NoSuchConceptException, KAON2Exception, InterruptedException {
        checkConcept(concept);
        Set<Term> concepts = conceptAndSubconcepts(concept, recursive);
        List<Axiom> removed = new ArrayList<Axiom>();
        // Each molecule whose class is one of the concepts is removed whole, methods included;
        // subconcept molecules are untouched.
        for (FMolecule m : molecules()) {
            if (m.getInstanceOf() != null && concepts.contains(m.getInstanceOf())) removed.add(m);
        }
        removeAll("cleanInstances", removed, progressListener);
    }

    public void removeConceptProperty(Term concept, Term property, boolean recursive)
            throws NoSuchConceptException, KAON2Exception, InterruptedException {
        checkConcept(concept);
        Set<Term> concepts = conceptAndSubconcepts(concept, recursive);
        List<Axiom> removed = new ArrayList<Axiom>();
        for (FMolecule m : molecules()) {
            // Only molecules whose object is one of the concepts are looked at.
            if (!concepts.contains(m.getObject())) continue;
            for (FMethodCall call : m.getMethodCalls()) {
                // The whole molecule is removed, not just the signature call, so other calls in
                // the same molecule go with it.
                if (isSignature(call) && callMentions(call, property)) {
                    removed.add(m);
                    break;
                }
            }
        }
        // Unlike the other two removal methods, no progress listener is passed here.
        removeAll("removeConceptProperty", removed, null);
    }

    /** Turns the store's notifications into events for the F-Logic listeners. */
    protected class StoreListener implements OntologyListener {

        public void ontologyChanged(List<OntologyChangeEvent> changes, Set<Entity> addedEntities,
                                    Set<Entity> removedEntities) {
            // Each store callback below becomes one event stamped with System.currentTimeMillis
            // and passed to the F-Logic listeners at once.
            fire(new OntologyUpdatedEvent(System.currentTimeMillis(), FLogicOntologyImpl.this,
                    FLogicOntologyImpl.this, changes, addedEntities, removedEntities));
        }

        public void annotationChanged(OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
            fire(new AnnotationUpdatedEvent(System.currentTimeMillis(), FLogicOntologyImpl.this,
                    FLogicOntologyImpl.this, changeType, annotation));
        }

        public void importChanged(OntologyChangeEvent.ChangeType changeType, String importedOntologyURI) {
            fire(new ImportUpdatedEvent(System.currentTimeMillis(), FLogicOntologyImpl.this,
                    FLogicOntologyImpl.this, changeType, importedOntologyURI));
        }

        public void ontologyModified() {
            fire(new ChangedDrasticallyEvent(System.currentTimeMillis(), FLogicOntologyImpl.this));
        }

        public void bulkChangeApplied(BulkChangeEvent event) {
            fire(new BulkUpdatedEvent(System.currentTimeMillis(), FLogicOntologyImpl.this,
                    FLogicOntologyImpl.this, event));
        }

        public void ontologyCleared() {
            fire(new AllAxiomsRemovedEvent(System.currentTimeMillis(), FLogicOntologyImpl.this,
                    FLogicOntologyImpl.this));
        }

        public void termReplaced(Term term, Term newTerm) {
            fire(new TermReplacedEvent(System.currentTimeMillis(), FLogicOntologyImpl.this,
                    FLogicOntologyImpl.this, term, newTerm));
        }
    }
}
