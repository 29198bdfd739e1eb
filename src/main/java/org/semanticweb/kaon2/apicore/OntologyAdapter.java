/*
 * Adapts an OntologyBase to the OntologyContents view the exporters read. The URI, module and
 * formatting come straight from the base, and axiom and entity requests are RequestImpl objects
 * built over the same base.
 */
package org.semanticweb.kaon2.apicore;

import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;

/**
 * Shows an ontology base to the exporters as {@link OntologyContents}.
 */
public class OntologyAdapter implements OntologyContents {
    protected final OntologyBase ontology;

    public OntologyAdapter(OntologyBase ontology) {
        this.ontology = ontology;
    }

    public String getOntologyURI() {
        return ontology.getOntologyUri();
    }

    public Term getModule() {
        return ontology.getModule();
    }

    public OntologyFormatting getOntologyFormatting() {
        return ontology.getFormatting();
    }

    public <T> Request<T> createAxiomRequest(Class<T> axiomType) {
        // AXIOM_TYPES and ENTITY_TYPES tell RequestImpl which kind of element the class parameter
        // selects; the two factory methods differ only in that flag.
        return new RequestImpl<T>(ontology, RequestImpl.AXIOM_TYPES, axiomType);
    }

    public <T> Request<T> createEntityRequest(Class<T> entityType) {
        return new RequestImpl<T>(ontology, RequestImpl.ENTITY_TYPES, entityType);
    }
}
