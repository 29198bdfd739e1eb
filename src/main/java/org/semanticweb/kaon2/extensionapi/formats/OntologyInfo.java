package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * What a format handler learns about a document without reading all of it.
 */
public class OntologyInfo {
    protected final String ontologyURI;
    protected final Term module;
    protected final String formatName;

    public OntologyInfo(String ontologyURI, Term module, String formatName) {
        this.ontologyURI = ontologyURI;
        this.module = module;
        this.formatName = formatName;
    }

    public String getOntologyURI() {
        return ontologyURI;
    }

    /** @return the module of the ontology, or <code>null</code> if the document names none */
    public Term getModule() {
        return module;
    }

    public String getFormatName() {
        return formatName;
    }
}
