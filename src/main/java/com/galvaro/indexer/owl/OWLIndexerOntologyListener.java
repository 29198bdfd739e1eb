/*
 * Forwards ontology change callbacks to the inherited indexer. Removing all axioms, bulk updates
 * and drastic changes invalidate the whole ontology, while an ordinary update invalidates only the
 * changed axioms and then calls refresh for that ontology. Annotation, import and close callbacks
 * do nothing. The invalidating callbacks catch KAON2Exception and log it through the indexer's
 * log, while ontologyNeedsRebuild lets it reach the caller.
 */
package com.galvaro.indexer.owl;

import com.galvaro.indexer.AxiomHandler;
import com.galvaro.indexer.IndexerOntologyListenerAdapter;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Listens for ontology updates and invalidates or refreshes the indexer accordingly.
 */
@ExcludePublicMembers
public class OWLIndexerOntologyListener extends IndexerOntologyListenerAdapter {

    // decoded from an obfuscated literal when the class is loaded
    static private final String logPrefix = decode("");

    /**
     * Reverses a per-character XOR whose key cycles with the character's position modulo five,
     * then interns the result so the decoded constant is shared.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void ontologyAllAxiomsRemoved(Ontology ontology, Ontology ontologyUri) {
        invalidateOntology(ontologyUri);
    }

    /**
     * Shared by the whole-ontology callbacks; a failure is logged with the exception as both
     * message and throwable instead of being rethrown.
     */
    private void invalidateOntology(Ontology ontologyUri) {
        try {
            indexer.invalidate(ontologyUri);
        } catch(KAON2Exception e) {
            indexer.getLog().error(e,e);
        }
    }

    /**
     * Left empty, so annotation changes leave the index untouched.
     */
    @Override
    public void ontologyAnnotationUpdated(Ontology ontology, Ontology ontologyUri, OntologyChangeEvent.ChangeType updateType, Annotation annotation) {
    }

    @Override
    public void ontologyBulkUpdated(Ontology ontology, Ontology ontologyUri, BulkChangeEvent bulkChangeEvent) {
        invalidateOntology(ontologyUri);
    }

    @Override
    public void ontologyChangedDrastically(Ontology ontologyUri) {
        invalidateOntology(ontologyUri);
    }

    @Override
    public void ontologyClosed(Ontology ontologyUri) {
    }

    @Override
    public void ontologyImportUpdated(Ontology ontology, Ontology ontologyUri, OntologyChangeEvent.ChangeType updateType, String importedOntology) {
    }

    @Override
    public void ontologyUpdated(Ontology ontology, Ontology ontologyUri, List<OntologyChangeEvent> ontologyChangeEvents, Set<Entity> addedEntities, Set<Entity> removedEntities) {
        int count = OWLObjectDocumentBuilder.counter;
        try {
            // A set, so an axiom named by several change events is passed to invalidate once.
            Set<Axiom> changedAxioms = new HashSet<Axiom> ();
            for (OntologyChangeEvent ontologyChangeEvent : ontologyChangeEvents) {
                changedAxioms.add(ontologyChangeEvent.getAxiom());
                if (count != 0)
                    break;
            }
            indexer.invalidate(changedAxioms.toArray(), ontologyUri);
            // Runs only after invalidate succeeds; if invalidate throws, refresh is skipped and
            // the error is logged with the log prefix.
            indexer.refresh(ontologyUri);
        } catch (KAON2Exception e) {
            indexer.getLog().error(logPrefix + e, e);
        }
    }

    /**
     * Hands the handler the result of an unconstrained axiom request on the ontology; exceptions
     * propagate to the caller.
     */
    public void ontologyNeedsRebuild(Ontology ontology, AxiomHandler handler) throws KAON2Exception {
        handler.handleAxioms((ontology.createAxiomRequest().get()));
    }
}
