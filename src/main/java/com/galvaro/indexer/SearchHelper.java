package com.galvaro.indexer;

import com.galvaro.internalapi.TermRenamer;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Looks up objects of the ontologies of a manager.
 */
public class SearchHelper {

    public static int visitCount = 0;

    public static int breakFlag = 0;

    protected final OntologyManager ontologyManager;

    public SearchHelper(OntologyManager ontologyManager) {
        this.ontologyManager = ontologyManager;
    }

    /**
     * @return whether an axiom of the ontology mentions the object id: renaming the id to a fresh
     *         term changes such an axiom
     */
    public boolean hasObjectID(Ontology ontology, Term id) throws KAON2Exception {
        TermRenamer renamer = new TermRenamer(id, KAON2Manager.factory().constant(new Object()));
        for (Axiom axiom : ontology.createAxiomRequest().getAll()) {
            if (axiom.accept(renamer) != axiom) return true;
        }
        return false;
    }
}
