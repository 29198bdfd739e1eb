/*
 * Adapts OntologyResolver calls to the resolver held by an OntologyBridge. It marshals the
 * property and hint maps into TKeyValuePair arrays and passes them along with the bridge's
 * ontology URI. The single-argument constructor is private, so other classes create instances
 * through the constructor that takes a SyntheticAccessTag.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TKeyValuePair;

import java.util.Map;

import org.semanticweb.kaon2.api.OntologyResolver;

/**
 * Ontology resolver that marshals the given maps and delegates to the outer object's resolver.
 */
class OntologyAccessResolver implements OntologyResolver {
    /**
     * Supplies the marshaller, the resolver and the ontologyUri, which are read on each call.
     */
    final OntologyBridge outer;

    private OntologyAccessResolver(OntologyBridge outer) {
        this.outer = outer;
    }

    public String resolveOntologyAccess(
        String targetOntology,
        Map<String,Object> properties,
        Map<String,Object> hints
    ) {
        TKeyValuePair[] properties2 = outer.marshaller.marshall(properties);
        TKeyValuePair[] hints2 = outer.marshaller.marshall(hints);
        return outer.resolver.resolveOntologyAccess(outer.ontologyUri, targetOntology, properties2, hints2);
    }

    /**
     * The tag is not used; it only gives this constructor a distinct signature from the private
     * one.
     */
    OntologyAccessResolver(OntologyBridge outer, SyntheticAccessTag tag) {
        this(outer);
    }
}
