package org.semanticweb.kaon2.apicore;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * The store behind an ontology: its axioms, annotations and imports, changed through lists of
 * change events. An {@link OntologyImpl} shows it to callers as an
 * {@link org.semanticweb.kaon2.api.Ontology}.
 */
public interface OntologyBase extends AbstractOntology {
    String getFileUri();

    Term getModule();

    void setOntologyUri(String ontologyUri) throws KAON2Exception;

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    /** Called by the manager after the ontology has been opened or created. */
    void onOpen();

    /** Called by the manager when the ontology is closed. */
    void onClose();

    void acquireLock(FlaggedId id, long waitMilliseconds) throws KAON2Exception;

    void releaseLock(FlaggedId id) throws KAON2Exception;

    void addListener(OntologyListener listener);

    void removeListener(OntologyListener listener);

    Set<Annotation> getAnnotations();

    void addAnnotation(Annotation annotation) throws KAON2Exception;

    void removeAnnotation(Annotation annotation) throws KAON2Exception;

    Set<String> getImports();

    void addImport(String ontologyURI) throws KAON2Exception;

    void removeImport(String ontologyURI) throws KAON2Exception;

    boolean containsAxiom(Axiom axiom) throws KAON2Exception;

    void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception;

    void addFacts(FactFormula[] facts, FactFormula[] conclusions) throws KAON2Exception;

    void removeFacts(FactFormula[] facts, FactFormula[] conclusions) throws KAON2Exception;

    void clear() throws KAON2Exception;

    /** Writes the ontology to its physical URI in its format. */
    void save() throws KAON2Exception;

    OntologyStore getStore();

    Reasoner createReasoner(ReasonerOptions options) throws KAON2Exception;

    FLogicConceptHierarchy getConceptHierarchy() throws KAON2Exception, InterruptedException;
}
