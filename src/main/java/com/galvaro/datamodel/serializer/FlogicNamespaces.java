package com.galvaro.datamodel.serializer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;

/**
 * The namespaces a serializer writes for an ontology.
 */
public class FlogicNamespaces {

    private FlogicNamespaces() {
    }

    /**
     * @return a modifiable copy of the namespaces of the ontology's formatting (an empty set if it has none)
     */
    public static Namespaces getNamespaces(OntologyContents ontology, Term module) throws KAON2Exception {
        OntologyFormatting formatting = ontology.getOntologyFormatting();
        Namespaces namespaces = formatting == null ? null : formatting.getNamespaces();
        return namespaces == null ? new Namespaces() : new Namespaces(namespaces);
    }
}
