package org.semanticweb.kaon2.api;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An ontology: a set of axioms in a module, with annotations and imported ontologies.
 */
public interface Ontology {
    String getOntologyURI();
    Term getModule();
    Set<Annotation> getAnnotations() throws KAON2Exception;
    /** @return a new set of all ontologies imported directly or indirectly */
    Set<Ontology> getAllImportedOntologies() throws KAON2Exception;
    Request<Axiom> createAxiomRequest();
    <T> Request<T> createAxiomRequest(Class<T> axiomType);
    void addAxiom(Axiom axiom) throws KAON2Exception;
    void removeAxiom(Axiom axiom) throws KAON2Exception;
    /**
     * Removes, for every binding of the variables that makes the query facts true, the update
     * facts under that binding.
     */
    void bulkRemoveFacts(List<? extends FactFormula> queryFacts, List<? extends FactFormula> updateFacts) throws KAON2Exception;
    OntologyFormatting getOntologyFormatting();
    FLogicConceptHierarchy getFLogicConceptHierarchy(boolean includeImports) throws KAON2Exception, InterruptedException;
    Reasoner createReasoner() throws KAON2Exception;
}
