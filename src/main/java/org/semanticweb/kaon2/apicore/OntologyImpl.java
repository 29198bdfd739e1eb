/*
 * Wraps an OntologyBase as an open Ontology of a manager and forwards most reads straight to the
 * base. Each single axiom edit becomes a one-element list of change events passed to the base's
 * applyChanges, so single edits take the same path as batched ones. The manager reference is used
 * for two things: the configuration's ontology language and the lookup of imported ontologies by
 * URI, which needs every import to be open in the same manager.
 */
package org.semanticweb.kaon2.apicore;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.galvaro.config.IConfig;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An open ontology of an {@link OntologyManagerImpl}: shows the {@link OntologyBase} that holds
 * its axioms to callers as an {@link Ontology}.
 */
public class OntologyImpl implements Ontology {
    protected final OntologyManagerImpl manager;
    protected final OntologyBase base;

    public OntologyImpl(OntologyManagerImpl manager, OntologyBase base) {
        this.manager = manager;
        this.base = base;
    }

    /** @return the store that holds the axioms of this ontology */
    public OntologyBase getOntologyBase() {
        return base;
    }

    /** @return the ontology language of the manager's configuration */
    public IConfig.OntologyLanguage getOntologyLanguage() throws KAON2Exception {
        return manager.getConfig().getOntologyLanguage();
    }

    public String getOntologyURI() {
        return base.getOntologyUri();
    }

    public Term getModule() {
        return base.getModule();
    }

    public Set<Annotation> getAnnotations() {
        return base.getAnnotations();
    }

    /** @return the open ontologies this one imports directly or indirectly */
    public Set<Ontology> getAllImportedOntologies() throws KAON2Exception {
        // The set is filled depth-first in import order, and a LinkedHashSet keeps that order. An
        // import cycle back to this ontology makes the walk add this ontology too, so it is
        // removed at the end; e.g. A imports B and B imports A gives {B, A}, then {B}.
        Set<Ontology> result = new LinkedHashSet<Ontology>();
        collectImports(this, result);
        result.remove(this);
        return result;
    }

    /**
     * Recurses only into ontologies added for the first time, so a diamond-shaped or cyclic import
     * graph is walked once per ontology and the walk ends. manager.getOntology throws a
     * KAON2Exception for an imported URI that is not open, and that aborts the whole walk.
     */
    protected void collectImports(OntologyImpl ontology, Set<Ontology> result) throws KAON2Exception {
        for (String uri : ontology.base.getImports()) {
            OntologyImpl imported = (OntologyImpl) manager.getOntology(uri);
            if (result.add(imported))
                collectImports(imported, result);
        }
    }

    public Request<Axiom> createAxiomRequest() {
        return createAxiomRequest(Axiom.class);
    }

    public <T> Request<T> createAxiomRequest(Class<T> axiomType) {
        return new RequestImpl<T>(base, RequestImpl.AXIOM_TYPES, axiomType);
    }

    public void addAxiom(Axiom axiom) throws KAON2Exception {
        // The single axiom is wrapped as a one-element ADD list; what happens to an axiom that is
        // already present is decided by the base's applyChanges.
        base.applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD)));
    }

    public void removeAxiom(Axiom axiom) throws KAON2Exception {
        base.applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE)));
    }

    /**
     * The lists are copied into arrays because the base takes arrays; the first list goes in as
     * the base's facts argument and the second as its conclusions argument.
     */
    public void bulkRemoveFacts(List<? extends FactFormula> queryFacts, List<? extends FactFormula> updateFacts) throws KAON2Exception {
        base.removeFacts(queryFacts.toArray(new FactFormula[queryFacts.size()]), updateFacts.toArray(new FactFormula[updateFacts.size()]));
    }

    public OntologyFormatting getOntologyFormatting() {
        return base.getFormatting();
    }

    public FLogicConceptHierarchy getFLogicConceptHierarchy(boolean includeImports) throws KAON2Exception, InterruptedException {
        return base.getConceptHierarchy();
    }

    public Reasoner createReasoner() throws KAON2Exception {
        // Each call builds a new reasoner with default ReasonerOptions, so reasoners are not
        // shared between calls.
        return base.createReasoner(new ReasonerOptions());
    }

    public String toString() {
        return getOntologyURI();
    }
}
